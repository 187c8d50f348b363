package com.solridex.mint;

import android.os.Looper;

import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.WebViewFragment;
import com.solridex.mint.model.BaseBean;
import com.solridex.mint.page.user.LoginViewFragment;
import com.solridex.mint.page.user.OpenVipFragment;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.SPUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of the core library and utils that every screen rests on. */
public class CoreRulesTest extends AppTest {

    /**
     * The three callbacks fill this list. Waiting until its size is three is how the test knows
     * every request has answered.
     */
    private final List<String> replies = new ArrayList<>();

    @Test
    public void restClientSendsParamsAndSeparatesErrorFromFailure() throws Exception {
        launch();
        final String phone = "13800000004";
        RestClient.builder().setUrl("sms/check/code").setParams("phone", phone).setParams("opt", 1)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        replies.add((Looper.myLooper() == Looper.getMainLooper()) + " " + response);
                    }
                }).build().post();
        RestClient.builder().setUrl("no/such/path")
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        replies.add("error " + code);
                    }
                }).build().get();
        // An absolute URL bypasses the API host. Nothing is expected to listen on port 9 here, so
        // the refused connection should fire only IFailure.
        RestClient.builder().setUrl("http://127.0.0.1:9/api/index/info")
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        replies.add("failure");
                    }
                }).build().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replies.size() == 3;
            }
        });
        assertTrue(replies.contains("error 404"));
        assertTrue(replies.contains("failure"));
        for (String reply : replies) {
            // Only replies that arrived on the main looper are parsed. substring(5) drops the
            // "true " prefix.
            if (reply.startsWith("true ")) {
                BaseBean bean = new GSONUtil<BaseBean>().JsonStrToObject(reply.substring(5), BaseBean.class);
                assertEquals(200, bean.code);
            }
        }
        assertTrue(server.lastSmsCode(phone) != null);
        // A body that is not JSON makes the parser return null instead of throwing.
        assertNull(new GSONUtil<BaseBean>().JsonStrToObject("<html>", BaseBean.class));
    }

    @Test
    public void memberCheckGatesMembersOnlyContent() throws Exception {
        launch();
        watchMembersOnlyArticle();
        assertEquals(LoginViewFragment.class, top().getClass());
        // Back pops the login screen, so the next check starts from the same screen.
        activity.onBackPressed();
        settle(200);
        // The fresh account logs in but is not a member, so the gate opens the VIP purchase screen
        // with a toast.
        login(server.newAccount());
        watchMembersOnlyArticle();
        assertEquals(OpenVipFragment.class, top().getClass());
        assertEquals("开通会员即可观看", toast());
        activity.onBackPressed();
        settle(200);
        // Setting the stored VIP flag alone, with no server call, opens the gate.
        SPUtils.put(activity, CONFIG_COW.ISVIP, 1);
        watchMembersOnlyArticle();
        assertEquals(WebViewFragment.class, top().getClass());
    }

    private void watchMembersOnlyArticle() throws Exception {
        // The 200 ms settle lets the chosen screen reach the top before the caller checks top().
        CommonUtils.isMemberCanWatch(activity, "1", CONFIG_COW.ARTICLE_URL + 1, "内容详情", 2, 1);
        settle(200);
    }
}
