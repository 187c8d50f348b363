package com.solvorio.rainbow.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Facts about the app and the device that requests send along.
 */
public class DeviceUtils {

    private static final String PREFS = "rainbow_device";
    private static final String KEY_UNIQUE_ID = "unique_id";

    /**
     * versionName from the manifest, or "" when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A stable id for this install: ANDROID_ID when the system has one, otherwise a random UUID
     * made once and kept in preferences.
     */
    public static String getUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A stored id always wins, so the value stays the same across calls even if ANDROID_ID
        // changes later.
        String id = sp.getString(KEY_UNIQUE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                // A UUID without its four dashes: 36 characters become 32 hex digits.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // apply writes in the background; the id returned now is the one that gets kept.
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }
}
