package com.solridex.mint.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog around a caller's layout and style; the caller finds the views and calls show().
 */
public class ModelDialog extends Dialog {

    public ModelDialog(Context context, int layout, int style) {
        super(context, style);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
    }

    /**
     * @param width  window width in pixels, 0 for wrap content
     * @param height window height in pixels, 0 for wrap content
     * @param y      offset from the gravity edge in pixels
     */
    public ModelDialog(Context context, int layout, int style, int width, int height, int y, int gravity) {
        this(context, layout, style);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Zero or negative sizes become wrap content.
            params.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
            // Offset measured from the edge given by gravity.
            params.y = y;
            params.gravity = gravity;
            window.setAttributes(params);
        }
    }
}
