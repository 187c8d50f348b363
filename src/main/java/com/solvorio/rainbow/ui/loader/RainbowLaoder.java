/*
 * Shows a progress dialog that cannot be cancelled and keeps every shown dialog in one static
 * list, until stopLoading() cancels those still showing and empties the list.
 */
package com.solvorio.rainbow.ui.loader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * Small modal progress dialog shown while a request runs. Every dialog shown is kept, and
 * {@link #stopLoading()} closes all of them at once.
 */
public final class RainbowLaoder {

    /**
     * There is one list for the whole process, so a single stopLoading() call closes the dialogs
     * of every request still running.
     */
    private static final ArrayList<Dialog> LOADERS = new ArrayList<>();

    private RainbowLaoder() {
    }

    public static void showLoading(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor an outside tap dismisses it, so only stopLoading() removes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        LOADERS.add(dialog);
        dialog.show();
    }

    public static void stopLoading() {
        for (Dialog dialog : LOADERS) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
        LOADERS.clear();
    }
}
