package com.solridex.mint.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes QR code bitmaps with ZXing.
 */
public class QRCodeUtils {

    /**
     * A width x height QR code of content. characterSet, errorCorrection ("L", "M", "Q", "H") and
     * margin (in modules) are passed to ZXing when not empty. When logoBitmap is not null it is
     * drawn in the centre, logoPercent percent of the code's width wide. Empty content or an
     * encoding error gives null.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack,
                                            int colorWhite, Bitmap logoBitmap, float logoPercent) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        if (!TextUtils.isEmpty(characterSet)) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }
        if (!TextUtils.isEmpty(errorCorrection)) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        }
        if (!TextUtils.isEmpty(margin)) {
            // The margin goes in as a String and ZXing parses it itself.
            hints.put(EncodeHintType.MARGIN, margin);
        }
        BitMatrix matrix;
        try {
            // Empty content or a negative size makes ZXing throw IllegalArgumentException, which
            // is turned into null below.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // Pixels are row-major, so (x, y) sits at y * width + x. For example, (3, 2) in a 100-wide
        // code is index 203.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        // The row stride given to setPixels is width because the rows are packed with no padding.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logoBitmap != null) {
            addLogo(bitmap, logoBitmap, logoPercent);
        }
        return bitmap;
    }

    private static void addLogo(Bitmap qr, Bitmap logo, float logoPercent) {
        // For example, a 400-pixel code with logoPercent 20 gives an 80-pixel-wide logo.
        int logoWidth = (int) (qr.getWidth() * logoPercent / 100f);
        // This guards the division below. A percent that rounds to zero or less draws no logo.
        if (logoWidth <= 0 || logo.getWidth() <= 0) {
            return;
        }
        // The logo keeps its aspect ratio.
        int logoHeight = logoWidth * logo.getHeight() / logo.getWidth();
        // The logo is centred. An 80-pixel logo on a 400-pixel code gets left 160.
        int left = (qr.getWidth() - logoWidth) / 2;
        int top = (qr.getHeight() - logoHeight) / 2;
        Canvas canvas = new Canvas(qr);
        // A null source rect scales the whole logo into the destination rect.
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
    }
}
