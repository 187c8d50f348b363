package com.solvorio.rainbow.app;

import android.app.Activity;
import android.app.Application;

/**
 * Holds the global settings of the core library, one instance for the whole process. The with*
 * methods chain and {@link #configure()} closes the chain.
 */
public final class Configurator {

    /**
     * Created when the class loads, so every getInstance call returns this same object and
     * settings made through any chain are seen everywhere.
     */
    private static final Configurator INSTANCE = new Configurator();

    /**
     * Set only through RainBow.init; stays null until init has run.
     */
    private Application mApplication;
    private Activity mActivity;
    private String mApiHost;
    private String mWeChatAppId;
    private String mWeChatSecret;

    private Configurator() {
    }

    static Configurator getInstance() {
        return INSTANCE;
    }

    void setApplication(Application application) {
        mApplication = application;
    }

    /**
     * A later call replaces the stored activity; RainBow.getActivity returns the last one passed
     * here.
     */
    public final Configurator withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public final Configurator withApiHost(String host) {
        mApiHost = host;
        return this;
    }

    public final Configurator withWeChatAppId(String appId) {
        mWeChatAppId = appId;
        return this;
    }

    public final Configurator withWeChatSecret(String secret) {
        mWeChatSecret = secret;
        return this;
    }

    /**
     * Ends the chain. Every setting is already live once its with* method has run.
     */
    public final void configure() {
    }

    Application getApplication() {
        return mApplication;
    }

    Activity getActivity() {
        return mActivity;
    }

    String getApiHost() {
        return mApiHost;
    }

    String getWeChatAppId() {
        return mWeChatAppId;
    }

    String getWeChatSecret() {
        return mWeChatSecret;
    }
}
