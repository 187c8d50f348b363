/*
 * This text view rotates the canvas by mDegrees around its centre, draws the text normally, then
 * restores the canvas. The angle starts at 0, so the view draws like a plain text view until
 * setmDegrees is called.
 */
package com.solridex.mint.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text drawn turned by an angle around the view's centre, used as a corner ribbon.
 */
public class LeanTextView extends AppCompatTextView {
    private int mDegrees;

    public LeanTextView(Context context) {
        super(context);
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(mDegrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        // Restoring undoes the rotation, so anything drawn on this canvas afterwards is not
        // turned.
        canvas.restore();
    }

    public void setmDegrees(int degrees) {
        mDegrees = degrees;
        // Requests a redraw, so the new angle takes effect on the next frame.
        invalidate();
    }
}
