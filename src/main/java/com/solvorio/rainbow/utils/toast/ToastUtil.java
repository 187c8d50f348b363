/*
 * Static helpers that show toasts, each gated by the shared isShow flag. showShort and showLong
 * wrap the message in a red HTML font tag and, when the toast still has a view, give it a rounded
 * light-red background. show passes the text or resource and the duration straight to Toast with
 * the system style.
 */
package com.solvorio.rainbow.utils.toast;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

import com.solvorio.rainbow.R;

/**
 * 应用级别的通知
 */
public class ToastUtil {
    /**
     * Shared by all methods; when false, every call returns without showing anything.
     */
    public static boolean isShow = true;//默认显示

    /**
     * 自定义样式
     */
    public static void showShort(Context context, CharSequence message) {
        if (isShow) {
            // The message is joined into HTML, so any markup in it is rendered too: "<b>hi</b>"
            // shows as bold red text.
            Toast toast = Toast.makeText(context, Html.fromHtml("<font color='#EE0000'>" + message + "</font>"),Toast.LENGTH_SHORT);
            // A text toast has no view to restyle from API 30 on; it then keeps the system style.
            if (toast.getView() != null) toast.getView().setBackgroundResource(R.drawable.bg_solid_corner_light_red);
            toast.show();
        }
    }

    public static void showShort(Context context, int message) {
        if (isShow) {
            // The resource is resolved before it is wrapped; an id that does not exist makes
            // getString throw Resources.NotFoundException.
            Toast toast = Toast.makeText(context, Html.fromHtml("<font color='#EE0000'>" + context.getResources().getString(message) + "</font>"), Toast.LENGTH_SHORT);
            if (toast.getView() != null) toast.getView().setBackgroundResource(R.drawable.bg_solid_corner_light_red);
            toast.show();
        }
    }

    /**
     * Same as showShort but with Toast.LENGTH_LONG.
     */
    public static void showLong(Context context, CharSequence message) {
        if (isShow) {
            Toast toast = Toast.makeText(context, Html.fromHtml("<font color='#EE0000'>" + message + "</font>"), Toast.LENGTH_LONG);
            if (toast.getView() != null) toast.getView().setBackgroundResource(R.drawable.bg_solid_corner_light_red);
            toast.show();
        }
    }

    public static void showLong(Context context, int message) {
        if (isShow) {
            Toast toast = Toast.makeText(context, Html.fromHtml("<font color='#EE0000'>" + context.getResources().getString(message) + "</font>"), Toast.LENGTH_LONG);
            if (toast.getView() != null) toast.getView().setBackgroundResource(R.drawable.bg_solid_corner_light_red);
            toast.show();
        }
    }

    /**
     * 使用系统默认样式
     */
    public static void show(Context context, CharSequence msg, int duration) {
        if (isShow) {
            // duration is handed to Toast unchanged and is meant to be Toast.LENGTH_SHORT or
            // Toast.LENGTH_LONG.
            Toast.makeText(context, msg, duration).show();
        }
    }

    public static void show(Context context, int resId, int duration) {
        if (isShow) {
            Toast.makeText(context, resId, duration).show();
        }
    }
}
