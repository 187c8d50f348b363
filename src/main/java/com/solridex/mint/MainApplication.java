/*
 * Sets up the app once per process and keeps an optional floating launcher icon shown only while
 * none of the app's activities is started. onCreate configures the RainBow framework, resolves the
 * cache path and registers this object for activity lifecycle callbacks. If the float switch saved
 * through SPUtils is on, it also builds the icon window with FloatWindow. The started and stopped
 * callbacks keep activityCount, and updateFloatVisibility reads it on every resume and stop to
 * hide or show the icon.
 */
package com.solridex.mint;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.solvorio.rainbow.app.RainBow;
import com.solvorio.rainbow.utils.file.FileUtil;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.utils.SPUtils;
import com.pili.pldroid.player.PLMediaPlayer;
import com.yhao.floatwindow.FloatWindow;

public class MainApplication extends Application
        implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate, so it is null for any code that reads it earlier.
     */
    public static String CACHE_PATH;
    public static boolean isForeground;
    /**
     * Number of activities that are started but not yet stopped: onActivityStarted adds one and
     * onActivityStopped removes one.
     */
    private int activityCount;
    public static String mobileName;
    public static PLMediaPlayer plMediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        mobileName = Build.MANUFACTURER; // 设备厂商
        // Stored lowercased, so a manufacturer of "Xiaomi" is kept as "xiaomi".
        mobileName = mobileName.toLowerCase();
        RainBow
                .init(this.getApplicationContext())
                .withActivity(new MainFiveActivity())
                .withApiHost(CONFIG_COW.BASE_URL + "api/")
                //微信
                .withWeChatAppId("YOUR_WECHAT_APP_ID")
                .withWeChatSecret("YOUR_WECHAT_SECRET")
                .configure();
        CACHE_PATH = FileUtil.getFilePath(this, "ChatAssistantAPP");
        // Registering here means every activity start and stop, from the first one on, updates
        // activityCount.
        registerActivityLifecycleCallbacks(this);
        // With the float switch on, a restarted app shows its icon again; a tap reopens the app.
        if ((Boolean) SPUtils.get(this, CONFIG_COW.SWITCH_SUSPEND, false)) {
            ImageView image = new ImageView(this);
            image.setImageResource(R.mipmap.icon_launcher);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainApplication.this, MainFiveActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            startFloatWindow(image);
        }
    }

    /**
     * Builds the default FloatWindow on the application context with desktop display on, so that
     * FloatWindow.get() can reach it later; the move type and move style values are passed through
     * unchanged.
     */
    private void startFloatWindow(ImageView image) {
        FloatWindow.with(RainBow.getApplication())
                .setDesktopShow(true)
                .setView(image)
                .setMoveType(3)
                .setMoveStyle(500, new AccelerateInterpolator())
                .build();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        updateFloatVisibility();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        updateFloatVisibility();
    }

    /**
     * Example: with two started activities the count is 2 and a stop leaves 1, so the icon stays
     * hidden; the last stop makes it 0 and the icon is shown if the switch is on. A resume always
     * follows a start, so the count is above zero then and the icon is hidden. Nothing happens
     * when no float window exists.
     */
    private void updateFloatVisibility() {
        if (FloatWindow.get() != null) {
            if (activityCount > 0) {
                if (FloatWindow.get().getView() != null) {
                    if (FloatWindow.get().getView().getVisibility() == View.VISIBLE) {
                        FloatWindow.get().getView().setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // The switch is read again on each call, so turning it off keeps an existing icon
                // from reappearing when the app goes to the background.
                Boolean isShowFloat = (Boolean) SPUtils.get(this, CONFIG_COW.SWITCH_SUSPEND, false);
                if (isShowFloat) {
                    if (FloatWindow.get().getView() != null) {
                        FloatWindow.get().getView().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Removes the default float window; onCreate builds a new one only on the next process start
     * with the switch on.
     */
    public static void dismissFloat() {
        FloatWindow.destroy();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
