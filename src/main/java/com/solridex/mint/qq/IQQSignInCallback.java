package com.solridex.mint.qq;

/**
 * Result of a QQ sign-in.
 */
public interface IQQSignInCallback {

    /**
     * Every successful sign-in calls both overloads, this one first.
     */
    void onSignInSuccess(String openid);

    void onSignInSuccess(String openid, String accessToken);
}
