package com.solvorio.rainbow.utils.file;

import android.content.Context;

import java.io.File;

/**
 * App storage folders and files.
 */
public class FileUtil {

    /**
     * Path of a folder named dirName under the app's external files folder (the internal files
     * folder when no external storage is mounted). The folder is created if missing.
     */
    public static String getFilePath(Context context, String dirName) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available.
        if (base == null) {
            base = context.getFilesDir();
        }
        // dirName may hold several levels ("a/b"); mkdirs creates every missing one.
        File dir = new File(base, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The file fileName inside dirPath, creating the folder if missing. The file itself is not
     * created.
     */
    public static File getExpectFile(String fileName, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
