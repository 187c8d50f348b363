/*
 * Holds one Tencent SDK instance and one shared listener for QQ login. A caller registers an
 * IQQSignInCallback and calls QQSignIn with an activity, and that activity forwards its result to
 * getUiListener(). On success the listener reads openid and access_token and reports them. Errors
 * and cancellation only show a toast.
 */
package com.solridex.mint.qq;

import android.app.Activity;

import com.solvorio.rainbow.app.RainBow;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in through the Tencent SDK. The activity that started the sign-in passes its results
 * back with Tencent.onActivityResultData(..., getUiListener()).
 */
public class RainbowQQClient {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private final Tencent mTencent;
    private IQQSignInCallback mSignInCallback;

    /**
     * The holder class creates the client and its Tencent instance on the first getInstance call,
     * and class initialization makes that happen once across threads.
     */
    private static final class Holder {
        private static final RainbowQQClient INSTANCE = new RainbowQQClient();
    }

    public static RainbowQQClient getInstance() {
        return Holder.INSTANCE;
    }

    private RainbowQQClient() {
        // Built with the application context, so the singleton keeps no activity alive.
        mTencent = Tencent.createInstance(QQ_APP_ID, RainBow.getApplication());
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public IUiListener getUiListener() {
        return mUiListener;
    }

    /**
     * Returns this so that setting the callback and calling QQSignIn can be chained. Only one
     * callback is held; a later call replaces the earlier one.
     */
    public RainbowQQClient setIQQSignInCallback(IQQSignInCallback callback) {
        this.mSignInCallback = callback;
        return this;
    }

    public void QQSignIn(Activity activity) {
        // The scope "all" is passed as the requested permissions. The result reaches mUiListener
        // only once the activity forwards it.
        mTencent.login(activity, "all", mUiListener);
    }

    private final IUiListener mUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The answer is a JSON object carrying openid and access_token.
            final JSONObject json = (JSONObject) response;
            final String openId = json.optString("openid");
            final String accessToken = json.optString("access_token");
            // With no registered callback, a successful login is dropped.
            if (mSignInCallback != null) {
                // Both overloads are called in order on each success, so an implementer gets the
                // openid twice: once alone, then with the token.
                mSignInCallback.onSignInSuccess(openId);
                mSignInCallback.onSignInSuccess(openId, accessToken);
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Only a toast is shown; the callback is not told of the failure.
            ToastUtil.showShort(RainBow.getApplication(), "QQ登录失败：" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastUtil.showShort(RainBow.getApplication(), "已取消QQ登录");
        }
    };
}
