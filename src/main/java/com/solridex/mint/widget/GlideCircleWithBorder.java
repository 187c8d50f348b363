/*
 * A Glide BitmapTransformation cuts the largest centred square out of the source. It paints that
 * square as a circle through a bitmap shader onto a pooled bitmap of the same size, then strokes
 * the border on top when its width is positive. The dp-to-pixel conversion happens once, at
 * construction. equals, hashCode and updateDiskCacheKey all use the pixel width and the colour, so
 * two instances with the same settings share Glide's cache entries.
 */
package com.solridex.mint.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: crops the picture to a centred circle and rings it with a border.
 */
public class GlideCircleWithBorder extends BitmapTransformation {
    private static final String ID = "com.solridex.mint.widget.GlideCircleWithBorder";
    private final float mBorderWidth;
    private final int mBorderColor;

    /**
     * @param borderWidth border width in dp
     * @param borderColor border colour (an ARGB value)
     */
    public GlideCircleWithBorder(int borderWidth, int borderColor) {
        // Uses the system display density, not a Context; for example 2 dp on a 3.0 screen gives 6
        // px.
        mBorderWidth = borderWidth * Resources.getSystem().getDisplayMetrics().density;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For a 300x200 source, size is 200, x is 50 and y is 0, which picks the centre square.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(toTransform, x, y, size, size);
        // The output is always size x size; outWidth and outHeight are not used.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        // The circle's radius is half the square side and it is centred in the square, so the
        // shader fills exactly the inscribed circle and the corners stay transparent.
        canvas.drawCircle(radius, radius, radius, paint);
        if (mBorderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(mBorderColor);
            borderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the whole border inside the bitmap: with radius 100 and a 6 px border, the path is
            // at 97 and the paint covers 94 to 100.
            canvas.drawCircle(radius, radius, radius - mBorderWidth / 2f, borderPaint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleWithBorder
                && ((GlideCircleWithBorder) o).mBorderWidth == mBorderWidth
                && ((GlideCircleWithBorder) o).mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        // The float width is truncated to an int here, but equal objects still hash equally.
        return ID.hashCode() * 31 + mBorderColor * 17 + (int) mBorderWidth;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key joins ID, the float width (for example "6.0") and the colour int, so changing
        // either setting changes the disk cache key.
        messageDigest.update((ID + mBorderWidth + mBorderColor).getBytes(Charset.forName("UTF-8")));
    }
}
