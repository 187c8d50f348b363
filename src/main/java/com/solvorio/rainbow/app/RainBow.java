package com.solvorio.rainbow.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Global entry of the core library: {@link #init(Context)} stores the application and returns
 * the configurator; the static getters read what the configurator has stored.
 */
public final class RainBow {

    private RainBow() {
    }

    /**
     * Stores the application context and returns the shared configurator. Can be called again
     * later (for example to replace the activity) without losing earlier settings.
     */
    public static Configurator init(Context context) {
        Configurator configurator = Configurator.getInstance();
        // Keeps the application context, never the passed one, so an activity given here is not
        // what gets stored. A context whose application context is not an Application throws
        // ClassCastException.
        configurator.setApplication((Application) context.getApplicationContext());
        return configurator;
    }

    public static Application getApplication() {
        // Null until init has run once.
        return Configurator.getInstance().getApplication();
    }

    public static String getApiHost() {
        return Configurator.getInstance().getApiHost();
    }

    public static String getWeChatAppId() {
        return Configurator.getInstance().getWeChatAppId();
    }

    public static String getWeChatSecret() {
        return Configurator.getInstance().getWeChatSecret();
    }

    public static Activity getActivity() {
        return Configurator.getInstance().getActivity();
    }
}
