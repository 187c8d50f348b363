package com.solridex.mint.wechat;

import android.content.Context;

import com.solvorio.rainbow.app.RainBow;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in and link sharing through the WeChat open SDK, with the app id from RainBow.
 * Both need the WeChat app; without it the user is told so and nothing is sent.
 */
public class RainbowWeChat {

    private final IWXAPI WXAPI;
    /**
     * Only one callback is held, and a later set replaces it.
     */
    private IWeChatSignInCallback mSignInCallback;

    private static final class Holder {
        private static final RainbowWeChat INSTANCE = new RainbowWeChat();
    }

    public static RainbowWeChat getInstance() {
        return Holder.INSTANCE;
    }

    private RainbowWeChat() {
        // RainBow must already hold the app id and the application when getInstance first runs.
        final String appId = RainBow.getWeChatAppId();
        // true asks the SDK to check the WeChat app's signature.
        WXAPI = WXAPIFactory.createWXAPI(RainBow.getApplication(), appId, true);
        // Registration happens once, when the single instance is built.
        WXAPI.registerApp(appId);
    }

    /**
     * Kept for the sign-in answer; openid and access token are handed to it once WeChat returns.
     */
    public RainbowWeChat setIWeChatSignInCallback(IWeChatSignInCallback callback) {
        this.mSignInCallback = callback;
        return this;
    }

    public final void WeChatSignIn() {
        if (!isInstalled()) {
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // This scope asks for access to the user's profile.
        req.scope = "snsapi_userinfo";
        // WeChat returns this state with its answer, which ties the answer to this request.
        req.state = "rainbow_wechat_sign_in";
        WXAPI.sendReq(req);
    }

    /**
     * Shares a link. type 0 posts it to moments, any other value sends it to a chat.
     */
    public void ShareStringWx(String url, int type) {
        if (!isInstalled()) {
            return;
        }
        final Context context = RainBow.getApplication();
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = context.getString(R.string.app_name);
        message.description = url;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time makes each transaction tag distinct so that answers can be matched.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXAPI.sendReq(req);
    }

    private boolean isInstalled() {
        if (!WXAPI.isWXAppInstalled()) {
            // The user sees a toast, and false stops the caller before anything is sent.
            ToastUtil.showShort(RainBow.getApplication(), "您还未安装微信客户端");
            return false;
        }
        return true;
    }
}
