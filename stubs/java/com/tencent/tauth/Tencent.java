// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): QQ sign-in is a service that is not
// rebuilt here. This stand-in behaves as on a device without QQ: a sign-in fails at once through
// the listener's onError, and no activity result belongs to it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    /** Error code given when QQ is not installed. */
    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private Tencent() {
    }

    /**
     * appId and context are ignored; the SDK uses the app id for every sign-in.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Reports at once that QQ is not installed; returns the error code. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ", null));
        }
        return ERROR_QQ_NOT_INSTALLED;
    }

    /** No sign-in ever starts an activity, so no result is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
