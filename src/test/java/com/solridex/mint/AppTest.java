package com.solridex.mint;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.app.RainBow;
import com.solvorio.rainbow.ui.bottombar.BottomBar;
import com.solvorio.rainbow.ui.loader.RainbowLaoder;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.utils.SPUtils;
import com.yhao.floatwindow.FloatWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ApiServer;
import stubserver.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app tests: the app is started from its launcher activity against the stand-in
 * servers on this machine, and driven the way a user does (taps, typing, back).
 */
@RunWith(AppRunner.class)
public abstract class AppTest {

    /**
     * API hosts for {@link #apiHost}: UP is the stand-in; under ERRORS it knows no path and answers every call
     * with HTTP 404 (the app's IError); DOWN refuses the connection (IFailure).
     */
    protected static final String UP = CONFIG_COW.BASE_URL + "api/", ERRORS = UP + "none/", DOWN = "http://127.0.0.1:1/api/";

    protected ApiServer server;
    protected MainFiveActivity activity;

    @Before
    public void startServers() throws Exception {
        server = Servers.api();
    }

    /**
     * The loading dialog and the float window are static: none may outlive its test. So is
     * FileProvider's cache of roots, which holds the folders of the test that first used it.
     */
    @After
    public void closeStaticWindows() throws Exception {
        RainbowLaoder.stopLoading();
        FloatWindow.destroy();
        // sCache is a private static field of FileProvider, so this breaks if the support library
        // renames it.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Points the app's core library at another API host (the app sets UP again at every start). */
    protected static void apiHost(String host) {
        RainBow.init(RuntimeEnvironment.getApplication()).withApiHost(host);
    }

    /**
     * A paged list showing page 1 ({@code first} rows, not yet laid out to its footer; API path {@code path}):
     * refreshed with no connection, then with an HTTP error, then again; then a load-more the server
     * refuses, and a tap on the failed footer brings that same page: {@code total} rows in all.
     */
    protected void refreshFailsThenRetryPage(final RecyclerView rv, String path, final int first, final int total) throws Exception {
        waitFor(() -> rv.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == first);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The last refresh restores UP, so the load-more below and later calls reach the server
        // again.
        refreshAndScroll(rv, DOWN);
        refreshAndScroll(rv, ERRORS);
        refreshAndScroll(rv, UP);
        waitFor(() -> adapter.getData().size() == first);
        // Only the next load-more of this path is refused; the footer tap then loads the same
        // page.
        server.refuseNext(path, 1001);
        waitFor(() -> {
            // Up to 30000 px tall lays out every row. Rows take positions 0 to first-1, so the
            // failed footer is at position first.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            RecyclerView.ViewHolder footer = rv.findViewHolderForAdapterPosition(first);
            if (footer != null) {
                // The tap repeats on each poll until the page arrives, since the footer may not be
                // bound yet.
                footer.itemView.performClick();
            }
            return adapter.getData().size() == total;
        });
    }

    /**
     * Pulls the list (shown 100 px high) to refresh with the API at {@code host}, scrolls it before the
     * reply comes, and waits for the spinner to stop. A failed refresh (ERRORS, DOWN) says so.
     */
    protected void refreshAndScroll(RecyclerView rv, String host) throws Exception {
        final SwipeRefreshLayout srl = (SwipeRefreshLayout) rv.getParent();
        // setRefreshing(true) does not notify the listener, so the private mListener is read and
        // called directly.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        apiHost(host);
        // At 100 px the list is shorter than its rows, so scrollBy really moves it while the
        // refresh is pending.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        // Cleared once the request is sent, so the toast checked below comes only from this
        // refresh's reply.
        ShadowToast.reset();
        rv.scrollBy(0, 3000);
        waitFor(() -> !srl.isRefreshing());
        if (DOWN.equals(host)) {
            assertEquals("网络连接失败", toast());
        } else if (ERRORS.equals(host)) {
            assertTrue(String.valueOf(toast()).contains("接口不存在"));
        }
    }

    /** Starts the app from its launcher activity and lets the first screen load. */
    protected MainFiveActivity launch() throws Exception {
        activity = Robolectric.buildActivity(MainFiveActivity.class).setup().get();
        settle(500);
        return activity;
    }

    /** Runs the main looper for the given time, letting replies from the stand-in server arrive. */
    public static void settle(long millis) throws InterruptedException {
        // The do-while idles the looper at least once, even for zero millis.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the deadline, so a condition that holds at the last
        // check still passes.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs tasks posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen on top of the activity's fragment stack. */
    protected Fragment top() {
        return activity.getTopFragment();
    }

    /** A view of the top screen (or of the activity when the top screen has none with that id). */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int id) {
        View root = top() == null ? null : top().getView();
        View found = root == null ? null : root.findViewById(id);
        return (V) (found != null ? found : activity.findViewById(id));
    }

    protected void click(int id) throws Exception {
        View v = view(id);
        if (v == null) {
            // fail throws, so performClick is never reached with a null view.
            fail("no view " + activity.getResources().getResourceEntryName(id));
        }
        v.performClick();
        settle(100);
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Taps a bottom-bar tab: 0 首页, 1 案例, 2 课堂, 3 我的. */
    protected void tab(int position) throws Exception {
        BottomBar bar = activity.findViewById(R.id.bottom_bar);
        bar.getChildAt(position).performClick();
        settle(200);
    }

    protected static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    protected String token() {
        // An empty token means no login; login() waits until it is non-empty.
        return (String) SPUtils.get(activity, CONFIG_COW.TOKEN, "");
    }

    /** Logs in through the app's own SMS login on the 我的 tab, with a code the stand-in server sends. */
    protected void login(final String phone) throws Exception {
        tab(3);
        type(R.id.et_mobile_No, phone);
        click(R.id.tv_checkNo);
        // The countdown starts when the code is sent; an older code of this phone may be stored.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !view(R.id.tv_checkNo).isClickable();
            }
        });
        // Read only after the countdown starts, so the code is the one just sent.
        type(R.id.et_check_No, server.lastSmsCode(phone));
        ((android.widget.CheckBox) view(R.id.cb)).setChecked(true);
        click(R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !token().isEmpty();
            }
        });
        settle(300);
    }
}
