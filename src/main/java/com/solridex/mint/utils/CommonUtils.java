package com.solridex.mint.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.solvorio.rainbow.app.RainBow;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.WebViewFragment;
import com.solridex.mint.page.index.IndexFragment;
import com.solridex.mint.page.user.LoginViewFragment;
import com.solridex.mint.page.user.OpenVipFragment;
import com.solridex.mint.video.PLVideoViewNewActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Shared helpers of the screens: the member check before opening content, logout on an invalid
 * token, clipboard copy, picture download and random names.
 */
public class CommonUtils {

    /**
     * showVip / membersCanWatch value of content that only members may open; any other value is
     * free.
     */
    public static final int MEMBERS_ONLY = 1;

    /**
     * Server code meaning the request had no token or one that is no longer valid.
     */
    public static final int CODE_NOT_LOGIN = 1001;

    // Common simplified characters for the masked user names.
    private static final String COMMON_HAN = "王李张刘陈杨黄赵吴周徐孙马朱胡郭何高林罗郑梁谢宋唐许韩冯邓曹彭曾肖田董袁潘蒋蔡余杜叶程苏魏吕丁任沈姚卢姜崔钟谭陆汪范金石廖贾夏韦付方白邹孟熊秦邱江尹薛闫段雷侯龙史陶黎贺顾毛郝龚邵万钱严覃武戴莫孔向汤明华文建国平志红丽英敏静芳军伟强磊洋勇艳杰娟涛超秀霞刚桂兰";

    private static final Random RANDOM = new Random();

    /**
     * Opens the web page of an item (WebViewFragment with id, url, title and type) when the user
     * may see it: free items always; members-only items need a login and a stored VIP flag of 1.
     * Otherwise a logged-out user gets the login page and a logged-in non-member the membership
     * page.
     */
    public static void isMemberCanWatch(Context context, String id, String url, String title, int webViewType, int showVip) {
        // context must be a SupportActivity: it is cast here for the start as well as inside
        // canWatch.
        if (canWatch(context, showVip)) {
            ((SupportActivity) context).start(WebViewFragment.newInstance(id, url, title, webViewType));
        }
    }

    /**
     * Plays the video with the same member check as {@link #isMemberCanWatch}. isLoop is passed
     * to the player.
     */
    public static void isMemberCanWatchVideo(Context context, String videoLink, int showVip, boolean isLoop) {
        if (canWatch(context, showVip)) {
            // The player is launched from the plain Context; only canWatch needs the
            // SupportActivity.
            PLVideoViewNewActivity.Launch(context, videoLink, isLoop);
        }
    }

    private static boolean canWatch(Context context, int showVip) {
        // Every value except 1, such as 0 or 2, counts as free content and skips the login check.
        if (showVip != MEMBERS_ONLY) {
            return true;
        }
        SupportActivity activity = (SupportActivity) context;
        // Logged in means a non-empty stored TOKEN; a non-member is sent to login first and to
        // membership only after that.
        if (TextUtils.isEmpty((String) SPUtils.get(context, CONFIG_COW.TOKEN, ""))) {
            ToastUtil.showShort(context, R.string.is_login);
            activity.start(LoginViewFragment.newInstance());
            return false;
        }
        // ISVIP must be stored as an Integer for this cast; a missing value reads as 0, a
        // non-member.
        if ((int) SPUtils.get(context, CONFIG_COW.ISVIP, 0) == 1) {
            return true;
        }
        ToastUtil.showShort(context, "开通会员即可观看");
        activity.start(OpenVipFragment.newInstance());
        return false;
    }

    /**
     * For {@link #CODE_NOT_LOGIN}: removes the stored login and
     * shows the login page (the 我的 tab of the main screen, or a new login page when the main
     * screen is not found). Other codes do nothing.
     */
    public static void LogOut(Fragment fragment, int code) {
        // Any other error code returns without touching the stored login.
        if (code != CODE_NOT_LOGIN) {
            return;
        }
        // The host activity must be a SupportActivity.
        SupportActivity activity = (SupportActivity) fragment.getActivity();
        SPUtils.remove(activity, CONFIG_COW.TOKEN);
        SPUtils.remove(activity, CONFIG_COW.USER_NAME);
        SPUtils.remove(activity, CONFIG_COW.USER_HEAD_IMG);
        SPUtils.remove(activity, CONFIG_COW.ISVIP);
        // findFragment looks for an IndexFragment in this activity's fragment stack; if none is
        // found, a login page is pushed instead.
        IndexFragment indexFragment = activity.findFragment(IndexFragment.class);
        if (indexFragment != null) {
            indexFragment.LogoutSuccess();
        } else {
            activity.start(LoginViewFragment.newInstance());
        }
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RainBow.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Downloads the picture on a background thread and saves it as a JPEG under
     * external storage /LoveHelpImage/, named by the current time. Failures are only logged.
     */
    public static void downLoadImg(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network read runs on its own thread because Android forbids network use
                    // on the main thread. The caller gets no result.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                    // A response that is not a picture decodes to null and is not saved.
                    if (bitmap != null) {
                        BitmapUtils.saveBitmap(Environment.getExternalStorageDirectory() + "/LoveHelpImage/"
                                + System.currentTimeMillis() + ".jpg", bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * length random common simplified Chinese characters.
     */
    public static String getRandomJianHan(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt is bounded by the string length, so every index is valid. A length of 0 or
            // less returns "".
            sb.append(COMMON_HAN.charAt(RANDOM.nextInt(COMMON_HAN.length())));
        }
        return sb.toString();
    }
}
