/*
 * These Robolectric tests drive the login, registration, user page and settings screens end to
 * end, using inherited helpers to launch the app, switch bottom-bar tabs, type, tap and wait for
 * toasts while the server object answers requests. Several tests repoint the API host mid-test to
 * force unreadable replies, HTTP errors or failed connections, then restore it before the success
 * case. The settings screen is built from the intent the user page fires and is kept in a field
 * for later checks. The private helpers at the end sign in, register, fetch SMS codes and find or
 * tap views by id or by text in a view tree.
 */
package com.solridex.mint;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvorio.rainbow.app.RainBow;
import com.solvorio.rainbow.net.RestClient;
import com.solridex.mint.activity.AboutUsFiveActivity;
import com.solridex.mint.activity.AccountSettingActivity;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.GetPasswordFragment;
import com.solridex.mint.fragment.MyCollectionFragment;
import com.solridex.mint.fragment.RegFragment;
import com.solridex.mint.fragment.SuggestionsFragment;
import com.solridex.mint.fragment.WebViewFragment;
import com.solridex.mint.page.home.HotSearchListFragment;
import com.solridex.mint.page.home.LoveTalkHomeFragment;
import com.solridex.mint.page.index.IndexFragment;
import com.solridex.mint.page.user.LoginViewFragment;
import com.solridex.mint.page.user.UserFragment;
import com.solridex.mint.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, password reset, 我的, feedback, collections, account settings. */
public class AccountJobsTest extends AppTest {

    /**
     * Set by startSettings(), so tests that use it must call openSettings or startSettings first.
     */
    private AccountSettingActivity settings;

    @Test
    public void smsCodeCountdownAndBadNumber() throws Exception {
        launch();
        tab(3);
        // Too short for a mobile number. The toast is checked at once without waiting, so the
        // check happens before any request.
        type(R.id.et_mobile_No, "1380000");
        click(R.id.tv_checkNo);
        assertEquals("请输入正确手机号", toast());
        type(R.id.et_mobile_No, "13800000003");
        smsCode("13800000003");
        // smsCode() has already waited for the button to become unclickable, so its label now
        // shows the countdown.
        assertTrue(text(view(R.id.tv_checkNo)).endsWith("秒后重发"));
    }

    @Test
    public void smsLoginNeedsAgreement() throws Exception {
        launch();
        tab(3);
        type(R.id.et_mobile_No, "13800000002");
        type(R.id.et_check_No, smsCode("13800000002"));
        click(R.id.btn_login);
        // Login is refused while the agreement box is unchecked.
        assertEquals("请同意用户协议与隐私政策", toast());
        ((CheckBox) view(R.id.cb)).setChecked(true);
        // an unreadable reply leaves the user on the login page
        apiHost(CONFIG_COW.BASE_URL);
        // apiHost sets the host RestClient resolves relative urls against. The bare base URL,
        // without the api/ path used in sexSavedOrFails, does not answer with a login reply.
        click(R.id.btn_login);
        settle(300);
        // settle(300) gives the reply time to arrive, so an empty token means the reply was
        // handled without logging in rather than still pending.
        assertTrue(token().isEmpty());
        apiHost(UP);
        // The same SMS code is accepted on this second tap against the normal host.
        click(R.id.btn_login);
        waitToast("登录成功");
        settle(300);
        assertFalse(token().isEmpty());
        assertTrue(child(UserFragment.class).isSupportVisible());
        // Index 3 of bottom_bar is the tab that tab(3) opened. BottomBar sets the selected state
        // on its tab views, so isSelected() shows which tab is current.
        assertTrue(((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(3).isSelected());
    }

    @Test
    public void loginButtonTakesSmsPathOnly() throws Exception {
        launch();
        tab(3);
        type(R.id.et_mobile_No, "13800000001");
        type(R.id.et_pwd, "123456");
        ((CheckBox) view(R.id.cb)).setChecked(true);
        // A password was typed but no code, and this button still asks for the code.
        click(R.id.btn_login);
        waitToast("请填写验证码");
        assertTrue(token().isEmpty());
    }

    @Test
    public void qqLoginWithoutQq() throws Exception {
        launch();
        tab(3);
        click(R.id.tv_tencent_login);
        assertEquals("请同意用户协议与隐私政策", toast());
        ((CheckBox) view(R.id.cb)).setChecked(true);
        click(R.id.tv_tencent_login);
        assertEquals("QQ登录失败：未安装QQ", toast());
        assertTrue(token().isEmpty());
    }

    @Test
    public void wechatLoginWithoutWechat() throws Exception {
        launch();
        tab(3);
        ((CheckBox) view(R.id.cb)).setChecked(true);
        click(R.id.tv_wechat_login);
        assertEquals("您还未安装微信客户端", toast());
        assertTrue(token().isEmpty());
    }

    @Test
    public void closeLoginOnTabAndStandalone() throws Exception {
        launch();
        tab(3);
        // On the tab itself, the close button keeps the login page and the same tab selected.
        click(R.id.img_close);
        assertTrue(((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(3).isSelected());
        assertTrue(child(LoginViewFragment.class).isSupportVisible());
        // A page needing login starts the login page on its own; X goes back to that page.
        tab(0);
        // The hot-search row appears only after the home list loads. waitFor keeps laying out the
        // RecyclerView, because without layout() it binds no rows in this test.
        final RecyclerView rv = child(LoveTalkHomeFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(rv);
                return find(rv, R.id.search_item) != null;
            }
        });
        find(rv, R.id.search_item).performClick();
        settle(300);
        click(R.id.tv_accurate_search);
        assertTrue(top() instanceof LoginViewFragment);
        // Closing pops back to the page that pushed the login page, not to the tab.
        click(R.id.img_close);
        assertTrue(top() instanceof HotSearchListFragment);
    }

    @Test
    public void registerNewAccount() throws Exception {
        launch();
        tab(3);
        click(R.id.tv_reg);
        assertTrue(top() instanceof RegFragment);
        // The random tail runs from 10000000 to 99999998, so reruns against the same server
        // register a new number.
        type(R.id.et_mobile_No, "139" + (10000000 + new Random().nextInt(89999999)));
        type(R.id.et_check_No, "1");
        type(R.id.et_pwd, "abc123");
        type(R.id.et_pwd_again, "abc124");
        // The code is a dummy and the passwords differ, so the mismatch toast appears before any
        // code check.
        click(R.id.btn_red);
        assertEquals("请确认密码一样", toast());
        // a code request the server refuses: its message, and the button stays usable
        server.refuseNext("sms/check/code", 1001);
        // isClickable() is how smsCode() detects a running countdown, so a clickable button after
        // the refusal means no countdown started.
        click(R.id.tv_checkNo);
        waitToast("请求被拒绝：sms/check/code");
        assertTrue(view(R.id.tv_checkNo).isClickable());
        // Null reuses the form and number already typed.
        register(null);
        assertTrue(child(UserFragment.class).isSupportVisible());
    }

    @Test
    public void resetPassword() throws Exception {
        launch();
        tab(3);
        click(R.id.tv_findPWD);
        assertTrue(top() instanceof GetPasswordFragment);
        type(R.id.et_mobile_No, "13800000005");
        type(R.id.et_check_No, smsCode("13800000005"));
        type(R.id.et_pwd, "123456");
        type(R.id.et_pwd_again, "123456");
        click(R.id.btn_send);
        waitToast("密码找回成功，请重新登录");
        // Success pops back to IndexFragment, which hosts the tabs.
        assertTrue(top() instanceof IndexFragment);
    }

    @Test
    public void userPageAndExpiredToken() throws Exception {
        launch();
        signIn("13800000002");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the invite-code label means the user reply has been applied before
                // the name and VIP text are checked.
                return text(view(R.id.tv_agency_code)).startsWith("邀请码：");
            }
        });
        assertEquals("小红", text(view(R.id.tv_name)));
        // Only the shape is checked: a yyyy-MM-dd date followed by 到期, with optional whitespace
        // around it.
        assertTrue(text(view(R.id.tv_vip_time)).matches("\\s*VIP：\\d{4}-\\d\\d-\\d\\d到期\\s*"));
        assertEquals(50, ((ViewGroup) view(R.id.marquee_view)).getChildCount());
        // A token the server no longer knows: logged out, back on the login page.
        SPUtils.put(activity, CONFIG_COW.TOKEN, "stale");
        // Switching away and back makes the user page ask the server again, this time with the
        // overwritten token.
        tab(0);
        tab(3);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return token().isEmpty();
            }
        });
        // Gives the swap to the login page time to finish after the token is cleared.
        settle(100);
        assertTrue(child(LoginViewFragment.class).isSupportVisible());
    }

    @Test
    public void contactService() throws Exception {
        launch();
        signIn("13800000003");
        // Read before the tap, because the copy button copies this stored value rather than the
        // text in the dialog.
        Object wechat = SPUtils.get(activity, CONFIG_COW.WECHAT, "");
        click(R.id.lt_contact_service);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("客服QQ：10000001", text(d.findViewById(R.id.tv_confirm_content)));
        d.findViewById(R.id.tv_confirm_ok).performClick();
        assertEquals("复制成功", toast());
        assertEquals(wechat, clip());
    }

    @Test
    public void joinUs() throws Exception {
        launch();
        signIn("13800000003");
        click(R.id.lt_business_cooperation);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(text(d.findViewById(R.id.tv_confirm_content)).contains("contact@appvendor.example"));
        d.findViewById(R.id.tv_confirm_ok).performClick();
        assertEquals("contact@appvendor.example", clip());
    }

    @Test
    public void helpShowVipAndGradeRows() throws Exception {
        launch();
        signIn("13800000003");
        click(R.id.lt_help);
        assertTrue(top() instanceof WebViewFragment);
        // Back after each row pops the pushed page, so the next row is tapped on the user page.
        activity.onBackPressed();
        click(R.id.lt_show);
        assertTrue(top() instanceof com.solridex.mint.fragment.ExhibitionFragment);
        activity.onBackPressed();
        click(R.id.rlt_open_vip);
        assertTrue(top() instanceof com.solridex.mint.page.user.OpenVipFragment);
        activity.onBackPressed();
        click(R.id.lt_grade);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sendFeedback() throws Exception {
        launch();
        signIn("13800000003");
        click(R.id.lt_agency);
        assertTrue(top() instanceof SuggestionsFragment);
        // A refusal shows the server's message only.
        click(R.id.btn_confirm);
        waitToast("请填写反馈内容");
        // a web page where the API should answer: passed over, no success shown
        apiHost(CONFIG_COW.BASE_URL);
        // With a non-API host, after 500 ms the toast is still the earlier refusal text, so
        // neither a success nor a new message appeared.
        click(R.id.btn_confirm);
        settle(500);
        assertEquals("请填写反馈内容", toast());
        apiHost(UP);
        // nanoTime makes the content unique, so the last feedback the server stored can be matched
        // to this submission. Index 1 of that entry holds the content.
        String content = "反馈" + System.nanoTime();
        type(R.id.et_title, "标题");
        type(R.id.et_content, content);
        click(R.id.btn_confirm);
        waitToast("意见反馈成功");
        assertEquals(content, server.feedback().get(server.feedback().size() - 1)[1]);
    }

    @Test
    public void likedArticles() throws Exception {
        launch();
        // A fresh random account starts with no likes, so the list holds only what this test adds.
        register("137" + (10000000 + new Random().nextInt(89999999)));
        call("case/collect", "10003");
        // 10005 is liked last, so as the newest it must head the list.
        call("case/collect", "10005");
        click(R.id.lt_my_collects);
        openFirstRow("我的点赞", 2, "10005");
    }

    @Test
    public void refreshAndRetryLoadMore() throws Exception {
        launch();
        register("137" + (10000000 + new Random().nextInt(89999999)));
        // Twelve likes, ids 10001 to 10012, matching the 12 passed below.
        for (int id = 10001; id <= 10012; id++) {
            call("case/collect", String.valueOf(id));
        }
        click(R.id.lt_my_collects);
        refreshFailsThenRetryPage(view(R.id.recycler_view), "user/collect", 10, 12);
    }

    @Test
    public void watchHistory() throws Exception {
        launch();
        register("135" + (10000000 + new Random().nextInt(89999999)));
        // Fetching a detail records a view, which the history list then shows as its only row.
        call("case/detail", "10007");
        click(R.id.lt_my_record);
        openFirstRow("观看记录", 1, "10007");
    }

    @Test
    public void settingsShowsAccount() throws Exception {
        openSettings("13800000001");
        assertEquals("个人信息", text(settings.findViewById(R.id.tv_topbar_title)));
        assertEquals("恋爱导师小明", text(settings.findViewById(R.id.tv_nickname)));
        assertEquals("男", text(settings.findViewById(R.id.tv_sex)));
        assertEquals("未绑定", text(settings.findViewById(R.id.tv_qq_login)));
        assertEquals("未绑定", text(settings.findViewById(R.id.tv_wechat_login)));
    }

    @Test
    public void uploadAvatar() throws Exception {
        openSettings("13800000004");
        // clickText searches the dialog's whole view tree, so rows are tapped by their label
        // without knowing their ids.
        settings.findViewById(R.id.lt_user_head).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // Robolectric records the pick intent, and receiveResult below feeds the answer back.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File png = new File(settings.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 1600x1200 PNG is written, so the app can decode and upload it from the
            // returned file Uri.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitToast("修改成功");
    }

    @Test
    public void cameraAvatarThroughFileProvider() throws Exception {
        openSettings("13800000004");
        // Granting the permission first makes the tap go straight to the camera intent instead of
        // a permission request.
        shadowOf(settings.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        settings.findViewById(R.id.lt_user_head).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        ShadowActivity.IntentForResult shot = shadowOf(settings).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (java.io.OutputStream out = settings.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty, so the app has to read the photo from the output Uri it
        // supplied.
        shadowOf(settings).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        waitToast("修改成功");
    }

    @Test
    public void sexSavedOrFails() throws Exception {
        openSettings("13800000004");
        settings.findViewById(R.id.lt_sex).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保密");
        waitToast("修改成功");
        assertEquals("保密", text(settings.findViewById(R.id.tv_sex)));
        // Points the API at a local address where the connection fails, so the save ends in
        // RestClient's failure path.
        RainBow.init(settings).withApiHost("http://127.0.0.1:9/api/");
        try {
            settings.findViewById(R.id.lt_sex).performClick();
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
            waitToast("保存失败");
        } finally {
            // Configurator is one instance per process, so restoring the host in finally keeps a
            // failed assertion from leaving later tests on the dead address.
            RainBow.init(settings).withApiHost(CONFIG_COW.BASE_URL + "api/");
        }
    }

    @Test
    public void nicknamePopup() throws Exception {
        openSettings("13800000004");
        settings.findViewById(R.id.lt_nickname).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) popup.getContentView().findViewById(R.id.et_input_content)).setText(" 新昵称 ");
        // Leading and trailing spaces are typed to check that the nickname is trimmed before it is
        // shown.
        popup.getContentView().findViewById(R.id.tv_input_sure).performClick();
        assertEquals("新昵称", text(settings.findViewById(R.id.tv_nickname)));
    }

    @Test
    public void bindWechatWithoutWechat() throws Exception {
        openSettings("13800000004");
        settings.findViewById(R.id.lt_wechat_login).performClick();
        assertEquals("您还未安装微信客户端", toast());
        assertEquals("未绑定", text(settings.findViewById(R.id.tv_wechat_login)));
    }

    @Test
    public void bindQqWithoutQq() throws Exception {
        openSettings("13800000004");
        settings.findViewById(R.id.lt_qq_login).performClick();
        assertEquals("QQ登录失败：未安装QQ", toast());
        assertEquals("未绑定", text(settings.findViewById(R.id.tv_qq_login)));
    }

    @Test
    public void floatSwitchAsksOverlayPermission() throws Exception {
        openSettings("13800000004");
        // Permission is denied first, so the tap must ask for it and leave the switch off.
        ShadowSettings.setCanDrawOverlays(false);
        settings.findViewById(R.id.lt_open_suspend).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals(false, SPUtils.get(settings, CONFIG_COW.SWITCH_SUSPEND, false));
        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted before the result is delivered, so the result handler sees it
        // and turns the switch on.
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(true, SPUtils.get(settings, CONFIG_COW.SWITCH_SUSPEND, false));
        assertTrue(com.yhao.floatwindow.FloatWindow.get() != null);
        settings.findViewById(R.id.lt_open_suspend).performClick();
        // The default of true in this get proves false was actually stored.
        assertEquals(false, SPUtils.get(settings, CONFIG_COW.SWITCH_SUSPEND, true));
        // Turned off: the floating icon is gone.
        assertTrue(com.yhao.floatwindow.FloatWindow.get() == null);
    }

    @Test
    public void clearCache() throws Exception {
        openSettings("13800000004");
        settings.findViewById(R.id.lt_clear).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定清除缓存？", text(d.findViewById(R.id.tv_confirm_content)));
        d.findViewById(R.id.tv_confirm_ok).performClick();
        assertEquals("清除成功", toast());
        assertEquals("0K", text(settings.findViewById(R.id.tv_clear)));
    }

    @Test
    public void aboutUsPage() throws Exception {
        openSettings("13800000004");
        settings.findViewById(R.id.lt_about_us).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsFiveActivity.class.getName(), next.getComponent().getClassName());
        // The about screen is built from the exact intent settings sent, so it receives any extras
        // that intent carries.
        Activity about = Robolectric.buildActivity(AboutUsFiveActivity.class, next).setup().get();
        assertEquals("关于我们", text(about.findViewById(R.id.tv_topbar_title)));
        assertEquals("版本号：V1.0.0", text(about.findViewById(R.id.tv_about_version)));
    }

    @Test
    public void logout() throws Exception {
        openSettings("13800000004");
        settings.findViewById(R.id.lt_logout).performClick();
        waitToast("用户已退出");
        assertTrue(token().isEmpty());
        // Logout clears the stored user name as well as the token.
        assertEquals("", SPUtils.get(settings, CONFIG_COW.USER_NAME, ""));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void deleteAccount() throws Exception {
        launch();
        String phone = "136" + (10000000 + new Random().nextInt(89999999));
        register(phone);
        // Registration already stored a token, so settings opens without signIn.
        startSettings(phone);
        // Refused in the reply's body, or an HTTP error: the account and the session stay.
        server.refuseNext("user/login/del", 1001);
        settings.findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        waitToast("请求被拒绝：user/login/del");
        apiHost(ERRORS);
        settings.findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        // toast() is polled with contains(), so only the 接口不存在 phrase from the error reply is
        // required.
        waitFor(() -> toast().contains("接口不存在"));
        apiHost(UP);
        // Neither the refusal nor the error may log out or close settings before the real delete.
        assertFalse(token().isEmpty() || settings.isFinishing());
        settings.findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ok).performClick();
        waitToast("用户已注销");
        assertTrue(token().isEmpty());
        assertTrue(settings.isFinishing());
    }

    // ---- helpers ----

    /** Taps 获取验证码 on the screen on top and returns the code the server sent. */
    private String smsCode(String phone) throws Exception {
        click(R.id.tv_checkNo);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button turns unclickable when the countdown starts, so the server holds a
                // code by the time the wait ends.
                return !view(R.id.tv_checkNo).isClickable();
            }
        });
        // Reads the code the server issued for this phone, so no SMS is needed.
        return server.lastSmsCode(phone);
    }

    private void signIn(String phone) throws Exception {
        tab(3);
        type(R.id.et_mobile_No, phone);
        type(R.id.et_check_No, smsCode(phone));
        ((CheckBox) view(R.id.cb)).setChecked(true);
        click(R.id.btn_login);
        waitToast("登录成功");
        // Lets the page swap after login finish before callers look up views on the user page.
        settle(300);
    }

    /** Registers the phone through 注册 on the login tab (phone null: the form is already open). */
    private void register(String phone) throws Exception {
        if (phone != null) {
            tab(3);
            click(R.id.tv_reg);
            type(R.id.et_mobile_No, phone);
        }
        // Read back from the field, so the null-phone case uses the number typed earlier.
        String number = text(view(R.id.et_mobile_No));
        type(R.id.et_check_No, smsCode(number));
        type(R.id.et_pwd, "abc123");
        type(R.id.et_pwd_again, "abc123");
        click(R.id.lt_sex);
        // Every account registered here gets 女, chosen through the sex dialog and checked on the
        // form.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        assertEquals("女", text(view(R.id.tv_sex)));
        click(R.id.btn_red);
        waitToast("注册成功");
        settle(300);
        // As after login, a successful registration returns to IndexFragment with a token stored.
        assertTrue(top() instanceof IndexFragment);
        assertFalse(token().isEmpty());
    }

    private void openSettings(String phone) throws Exception {
        launch();
        signIn(phone);
        startSettings(phone);
    }

    /** Taps the settings icon of 我的 and starts the settings screen it asks for. */
    private void startSettings(final String phone) throws Exception {
        click(R.id.img_setting);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the create, start and resume steps and makes the activity visible before
        // the views are read.
        settings = Robolectric.buildActivity(AccountSettingActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The settings screen shows the phone once its account reply has arrived.
                return phone.equals(text(settings.findViewById(R.id.tv_mobile_no)));
            }
        });
    }

    private void call(String url, String id) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the waiting loop reads.
        final boolean[] done = {false};
        // Only success sets the flag. No error or failure callback is given, so any other outcome
        // leaves done false.
        RestClient.builder().setUrl(url).setParams("token", token()).setParams("id", id)
                .success(new com.solvorio.rainbow.net.callback.ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        done[0] = true;
                    }
                }).build().post();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Checks the list page (title, row count, newest first) and opens its first row. */
    private void openFirstRow(String title, final int rows, String firstId) throws Exception {
        assertTrue(top() instanceof MyCollectionFragment);
        assertEquals(title, text(view(R.id.tv_topbar_title)));
        final RecyclerView rv = view(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(rv);
                // Once row rows-1 is bound with its title view, all the expected rows are laid
                // out. The null check covers a holder that does not exist yet.
                return rv.findViewHolderForAdapterPosition(rows - 1) != null
                        && rv.findViewHolderForAdapterPosition(rows - 1).itemView.findViewById(R.id.tv_title_message) != null;
            }
        });
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(200);
        assertTrue(top() instanceof WebViewFragment);
        // Bundle.toString() lists every argument, so contains() finds the id in any of them.
        assertTrue(top().getArguments().toString().contains(firstId));
    }

    private <T extends Fragment> T child(Class<T> type) {
        // Searches only IndexFragment's child fragments. get() throws NoSuchElementException when
        // none matches.
        return activity.findFragment(IndexFragment.class).getChildFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().get();
    }

    private void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires the latest toast to equal the text exactly, and waitFor repeats the
                // check until it does.
                return text.equals(toast());
            }
        });
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void layout(View v) {
        // Exact 1080x4000 px specs give the list a tall viewport, so many rows bind in one pass.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    private static View find(View v, int id) {
        // Depth-first and pre-order, returning the first view with the id, v itself included.
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean clickText(View v, String text) throws Exception {
        // Requires a TextView's whole text to match exactly. The first match in depth-first order
        // is tapped and the search stops.
        if (v instanceof TextView && text.equals(text(v))) {
            v.performClick();
            settle(100);
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the first item of the primary clip as text, which is where the copy buttons put
        // their value.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
