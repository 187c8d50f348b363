/*
 * Builds a Dialog from dialog_confirm and wires a title, the content text and two buttons to an
 * OnConfirmClickListener. The constructor does all the setup and calls show, so the setters after
 * it change a dialog that is already on screen. dialogShow shows the dialog again after a button
 * has dismissed it. With a null listener the buttons only close the dialog.
 */
package com.solridex.mint.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solridex.mint.R;

/**
 * Two-button prompt that shows itself when created: the left button (取消) calls onCancel, the
 * right one (确定) calls onConfirm with the shown content; both close the dialog.
 */
public class ConfirmDialog {

    public interface OnConfirmClickListener {
        void onConfirm(String content);

        void onCancel();
    }

    private Dialog mDialog;
    private TextView tvContent;
    private TextView btnConfirm;
    private TextView btnCancel;
    private View vLine;
    /**
     * Used only to resolve colour resources in the two colour setters.
     */
    private Context mContext;

    /**
     * @param title shown above the content; an empty title shows none
     */
    public ConfirmDialog(Context context, String content, final OnConfirmClickListener listener, String title) {
        mContext = context;
        mDialog = new Dialog(context, R.style.normal_theme_dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_confirm);
        TextView tvTitle = mDialog.findViewById(R.id.tv_confirm_title);
        tvContent = mDialog.findViewById(R.id.tv_confirm_content);
        btnConfirm = mDialog.findViewById(R.id.tv_confirm_ok);
        btnCancel = mDialog.findViewById(R.id.tv_confirm_cancel);
        vLine = mDialog.findViewById(R.id.v_confirm_line);
        // With an empty title the title view keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvContent.setText(content);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // closed.
                mDialog.dismiss();
                if (listener != null) {
                    // The label's current text is passed, so a setTipContent call after
                    // construction changes what onConfirm receives.
                    listener.onConfirm(tvContent.getText().toString());
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        mDialog.show();
    }

    public void dialogShow() {
        mDialog.show();
    }

    public void setTipContent(String content) {
        tvContent.setText(content);
    }

    public void setBtn_ConfirmText(String text) {
        btnConfirm.setText(text);
    }

    public void setBtn_CancelText(String text) {
        btnCancel.setText(text);
    }

    /**
     * Hides or shows the cancel button together with the line next to it.
     */
    public void setBtn_CancelVisible(int visibility) {
        btnCancel.setVisibility(visibility);
        vLine.setVisibility(visibility);
    }

    /**
     * @param colorRes a colour resource id, e.g. R.color.text_blue
     */
    public void setConfirmButtonColor(int colorRes) {
        // colorRes is resolved as a resource id; passing a raw colour value instead throws
        // Resources.NotFoundException.
        btnConfirm.setTextColor(mContext.getResources().getColor(colorRes));
    }

    public void setCancelButtonColor(int colorRes) {
        btnCancel.setTextColor(mContext.getResources().getColor(colorRes));
    }

    public void setBtnTextBold() {
        btnConfirm.setTypeface(Typeface.DEFAULT_BOLD);
        btnCancel.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
