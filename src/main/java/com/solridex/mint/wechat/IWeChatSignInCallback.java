package com.solridex.mint.wechat;

/**
 * Result of a WeChat sign-in.
 */
public interface IWeChatSignInCallback {

    /**
     * This is called with the openid alone.
     */
    void onSignInSuccess(String openid);

    /**
     * This is called with the openid and the access token.
     */
    void onSignInSuccess(String openid, String accessToken);
}
