/*
 * A title-less dialog is built on the dialog_help_video layout. Its single button only dismisses
 * it. The constructor displays the dialog, so callers just construct it.
 */
package com.solridex.mint.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.solridex.mint.R;

/**
 * First-run guide, shown when created and closed by 我知道了.
 */
public class HelpVideoDialog extends Dialog {

    public HelpVideoDialog(Context context) {
        super(context, R.style.normal_theme_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_help_video);
        findViewById(R.id.tv_help_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
