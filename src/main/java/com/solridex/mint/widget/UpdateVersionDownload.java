/*
 * CheckVersion returns silently when the version or its number is missing. It compares the server
 * number with the installed versionName through compareVersion, and builds a dialog from
 * dialog_update_version only when the server's number is strictly higher. The forced flag controls
 * three things together: whether the dialog can be cancelled, whether the later button is shown,
 * and whether the update button closes the dialog.
 */
package com.solridex.mint.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solridex.mint.R;
import com.solridex.mint.model.VersionBean;

/**
 * Offers the server's newer version: when its number is above the app's versionName a dialog
 * shows the notes, and 立即更新 opens the download link. updateType 1 is a forced update (no
 * 以后再说, not cancelable).
 */
public class UpdateVersionDownload {

    /**
     * @param isShowToast when true, says so if the app is already the newest
     */
    public static void CheckVersion(final Context context, boolean isShowToast, final VersionBean version) {
        if (version == null || TextUtils.isEmpty(version.number)) {
            return;
        }
        // Equal numbers count as up to date. If versionName can't be read it becomes "", which
        // compares as 0, so any server number with a non-zero part is offered.
        if (compareVersion(version.number, getVersionName(context)) <= 0) {
            if (isShowToast) {
                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Any updateType other than 1 counts as an optional update.
        final boolean forced = version.updateType == 1;
        final Dialog dialog = new Dialog(context, R.style.normal_theme_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_version);
        dialog.setCancelable(!forced);
        ((TextView) dialog.findViewById(R.id.tv_update_title)).setText("发现新版本 V" + version.number);
        ((TextView) dialog.findViewById(R.id.tv_update_describes)).setText(version.describes);
        View later = dialog.findViewById(R.id.tv_update_later);
        later.setVisibility(forced ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In forced mode the dialog stays open after the link is opened, so the user can't
                // get past it.
                if (!forced) {
                    dialog.dismiss();
                }
                // With an empty link, the tap only dismisses the dialog, and in forced mode it
                // does nothing at all.
                if (!TextUtils.isEmpty(version.links)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.links));
                    // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, such
                    // as an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted version numbers part by part, e.g. "1.10.0" is above "1.9".
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        // A null versionName is treated as "", which parses as a single 0 part.
        String[] pb = (b == null ? "" : b).split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0". For "1.10.0" against "1.9", the
        // second parts 10 and 9 decide, giving 1.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parse(pa[i]) : 0;
            int vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            // Non-digits are removed first, so "2beta" reads 2 and "3rc1" reads 31. A part with no
            // digits, or one too large for an int, makes parseInt throw and counts as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
