package com.solridex.mint.wxpay;

import android.app.Activity;

import com.solvorio.rainbow.app.RainBow;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a WeChat payment for an order the server signed. The order arrives as the JSON text of
 * payment/createPayment's data: appid, partnerid, prepayid, package, noncestr, timestamp, sign.
 */
public class WxPay {

    /**
     * onSuccess is never called from this class. The paid answer arrives through WeChat's own
     * callback.
     */
    public interface OnWxPayListener {
        void onSuccess();

        void onFailed(String msg);
    }

    private final Activity activity;
    private final String payData;
    /**
     * Called without a null check, so it must be non-null.
     */
    private final OnWxPayListener listener;

    public WxPay(Activity activity, String payData, OnWxPayListener listener) {
        this.activity = activity;
        this.payData = payData;
        this.listener = listener;
    }

    /**
     * Hands the order to the WeChat app. The failure paths (no WeChat app, an unreadable order,
     * a request WeChat did not take) are reported to the listener; the paid answer comes back
     * from WeChat itself.
     */
    public void sendPayReq() {
        final String appId = RainBow.getWeChatAppId();
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // The app id is registered before any other call on the API.
        api.registerApp(appId);
        // Without the WeChat app no request is sent.
        if (!api.isWXAppInstalled()) {
            listener.onFailed("您还未安装微信客户端");
            return;
        }
        final PayReq req = new PayReq();
        try {
            // getString throws when a key is missing. Any missing or unreadable field stops the
            // payment with one message.
            final JSONObject order = new JSONObject(payData);
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
        } catch (JSONException e) {
            listener.onFailed("订单信息有误");
            return;
        }
        if (!api.sendReq(req)) {
            // The message is empty here, so callers should not rely on its text.
            listener.onFailed("");
        }
    }
}
