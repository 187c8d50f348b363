/*
 * The constructor sets the bottom-sheet style and layout, wires three buttons, pins the window to
 * the bottom at full width and shows the dialog. Each payment button dismisses first and then
 * calls its own listener method. Cancel only dismisses. The listener therefore hears about a pick
 * but never about a dismissal without one.
 */
package com.solridex.mint.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solridex.mint.R;

/**
 * Bottom sheet to pick 微信 or 支付宝, shown when created; the pick closes it and is reported.
 */
public class PaySelectorDailog extends Dialog {

    public interface OnDialogPayTypeSelect {
        void onWxPay();

        void onAliPay();
    }

    public PaySelectorDailog(Context context, final OnDialogPayTypeSelect listener) {
        super(context, R.style.normal_theme_dialog_bottom);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_selector);
        findViewById(R.id.tv_pay_select_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null listener is allowed; either pick then only closes the sheet.
                if (listener != null) {
                    listener.onWxPay();
                }
            }
        });
        findViewById(R.id.tv_pay_select_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onAliPay();
                }
            }
        });
        findViewById(R.id.tv_pay_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        // getWindow() can return null, so gravity and width are applied only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        show();
    }
}
