/*
 * The constructor inflates popup_input, sets the title, wires both buttons and shows the popup at
 * the bottom of the parent's window. Because the popup is already visible when the constructor
 * returns, the listener is attached afterwards through setInputContentListener. A tap on the
 * confirm button reports text only if that setter has run by then; otherwise it just closes the
 * popup.
 */
package com.solridex.mint.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solridex.mint.R;

/**
 * One-line input at the bottom of the parent, shown when created; 确定 closes it and hands the
 * trimmed text to the listener, 取消 just closes it.
 */
public class InputPopupWindow extends PopupWindow {

    public interface InputContentListener {
        void InputContent(String text);
    }

    /**
     * Null until setInputContentListener is called.
     */
    private InputContentListener mListener;

    public InputPopupWindow(Context context, View parent, String title) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_input, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        ((TextView) root.findViewById(R.id.tv_input_title)).setText(title);
        final EditText etContent = root.findViewById(R.id.et_input_content);
        root.findViewById(R.id.tv_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.tv_input_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    // Because of trim(), input of only spaces arrives as an empty string; it is
                    // still delivered.
                    mListener.InputContent(etContent.getText().toString().trim());
                }
            }
        });
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // ADJUST_RESIZE lets the keyboard push the bottom-anchored popup up instead of covering
        // the input field.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setInputContentListener(InputContentListener listener) {
        mListener = listener;
    }
}
