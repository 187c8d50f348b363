package com.solridex.mint.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvorio.rainbow.app.RainBow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reading, scaling and saving pictures picked for upload.
 */
public class BitmapUtils {

    /**
     * Scales the picture at path down to fit maxWidth x maxHeight (never up), saves it as a JPEG
     * of the given quality in the app's cache folder and returns the new file's path. When the
     * file is not a readable picture the original path is returned.
     */
    public static String decodePath(String path, int maxWidth, int maxHeight, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels. A non-picture leaves the
        // size at zero or below, and the original path is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return path;
        }
        // Power-of-two subsampling first keeps the decode small; the exact scale follows.
        int sample = 1;
        // For 4000x3000 with a 1000x1000 limit, the sample stops at 2 because 3000/4 = 750 < 1000,
        // so the decode is 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        // New options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // min(1, ...) never enlarges. For the 2000x1500 decode, min(0.5, 0.667) = 0.5 gives
        // 1000x750.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            // Math.max(1, ...) keeps each side at least 1 px for very thin pictures.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object; recycling it then would destroy the
            // result.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        // Named by the current milliseconds so outputs do not overwrite each other. They stay in
        // the cache folder, which DataCleanManager counts and clears.
        File out = new File(RainBow.getApplication().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        if (!save(out, bitmap, quality)) {
            return path;
        }
        return out.getAbsolutePath();
    }

    /**
     * File path behind a content:// picture from the gallery, or null when the provider has none.
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // The query can return null, for example for a uri no provider answers.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = null;
        // An empty cursor gives null.
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        cursor.close();
        return path;
    }

    /**
     * Decodes the picture file at path, or null when it is not a picture.
     */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the bitmap to path as a full-quality JPEG, creating missing folders.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        // The boolean from save is dropped, so callers cannot tell whether the write worked.
        save(new File(path), bitmap, 100);
    }

    private static boolean save(File file, Bitmap bitmap, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Creates the missing folders, e.g. LoveHelpImage for CommonUtils.downLoadImg.
            parent.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // quality is the JPEG quality from 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
