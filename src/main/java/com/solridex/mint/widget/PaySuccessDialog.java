/*
 * The constructor builds and displays the dialog, and the content text is fixed at that point.
 * setTitle and setBtn_ConfirmText can still change the title and button label later, because they
 * write to views captured during construction.
 */
package com.solridex.mint.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solridex.mint.R;

/**
 * Message after a payment, shown when created: the button calls onConfirm with the message, the
 * close mark calls onCancel; both close the dialog, which can't be dismissed otherwise.
 */
public class PaySuccessDialog extends Dialog {

    public interface OnConfirmClickListener {
        void onConfirm(String msg);

        void onCancel();
    }

    private TextView tvTitle;
    private TextView btnConfirm;

    public PaySuccessDialog(Context context, final String content, final OnConfirmClickListener listener) {
        super(context, R.style.normal_theme_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_success);
        // Back presses and outside touches do not close the dialog, so every close goes through
        // one of the two wired buttons and is reported.
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_pay_success_title);
        btnConfirm = findViewById(R.id.tv_pay_success_ok);
        ((TextView) findViewById(R.id.tv_pay_success_content)).setText(content);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Hands back the same content string the dialog was created with.
                    listener.onConfirm(content);
                }
            }
        });
        findViewById(R.id.tv_pay_success_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // The close mark reports onCancel with no message.
                    listener.onCancel();
                }
            }
        });
        show();
    }

    public void setBtn_ConfirmText(String text) {
        btnConfirm.setText(text);
    }

    /**
     * Overrides Dialog.setTitle to write into the layout's own title view, since the window was
     * created with no title feature.
     */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }
}
