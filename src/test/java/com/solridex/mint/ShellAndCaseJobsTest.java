/*
 * Robolectric tests of the main screen: start-up, the bottom tabs, the permission request, the
 * back-press exit prompt and the floating icon, then the case tab's paged category lists, opening
 * and liking articles, and the agreement links. Each test starts with launch() or its own
 * ActivityController. It drives the UI by calling click handlers, listeners and lifecycle steps
 * directly, then polls with waitFor until the asynchronous answers from the API host have been
 * applied. Values written through SPUtils (the token, the guide flag, the float switch) decide
 * which branch the app takes. The private helpers at the end find the visible tab page and the
 * current category list, force a RecyclerView layout so rows exist, and read text, icons and
 * started intents.
 */
package com.solridex.mint;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solridex.mint.activity.AccountSettingActivity;
import com.solridex.mint.activity.WebFiveActivity;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.WebViewFragment;
import com.solridex.mint.page.caseView.CaseCatgFragment;
import com.solridex.mint.page.caseView.CaseListFragment;
import com.solridex.mint.page.home.LoveTalkHomeFragment;
import com.solridex.mint.page.index.IndexFragment;
import com.solridex.mint.page.school.KechengFragment;
import com.solridex.mint.page.user.LoginViewFragment;
import com.solridex.mint.page.user.OpenVipFragment;
import com.solridex.mint.page.user.UserFragment;
import com.solridex.mint.utils.SPUtils;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, tabs, permissions, back and the float window; the 案例 tab, articles and agreements. */
public class ShellAndCaseJobsTest extends AppTest {

    /** A loading dialog or float window left open would be closed by a later test, against a looper that is gone. */
    @Test
    public void launchShowsHomeUnderFourTabs() throws Exception {
        launch();
        assertTrue(top() instanceof IndexFragment);
        List<Fragment> tabs = index().getChildFragmentManager().getFragments();
        // The index fragment holds five child tab fragments, and the loop below checks that only
        // the first one, the home page, is visible at start.
        assertEquals(5, tabs.size());
        assertTrue(tabs.get(0) instanceof LoveTalkHomeFragment);
        for (int i = 0; i < 5; i++) {
            assertEquals(i > 0, tabs.get(i).isHidden());
        }
        // text() joins every TextView under the bar depth-first with no separator, so the four tab
        // labels must appear in exactly this order.
        assertEquals("首页案例课堂我的", text(view(R.id.bottom_bar)));
    }

    @Test
    public void permissionsAskedOnceAndAnswerReachesFragments() throws Exception {
        launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only the low 16 bits are compared because the support library puts extra routing bits
        // above them when a request is routed through a fragment; the low bits carry the code the
        // caller chose.
        assertEquals(100, asked.requestCode & 0xffff);
        assertEquals(Arrays.asList("android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.WRITE_SETTINGS", "android.permission.WRITE_APN_SETTINGS"), Arrays.asList(asked.requestedPermissions));
        Probe probe = new Probe();
        activity.getSupportFragmentManager().beginTransaction().add(probe, "probe").commitNow();
        // new int[4] is four zeros, and zero is PackageManager.PERMISSION_GRANTED, so this reports
        // all four permissions as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[4]);
        // The probe only receives the code if the activity passes the result on to the fragments
        // in its manager.
        assertEquals(asked.requestCode, probe.code);
        // the next start does not ask again
        MainFiveActivity again = Robolectric.buildActivity(MainFiveActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    /**
     * The class is public and static so the FragmentManager can create it through its no-argument
     * constructor; code stays -1 until a result arrives.
     */
    public static class Probe extends Fragment {
        int code = -1;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            code = requestCode;
        }
    }

    @Test
    public void tabsAndMyTabByToken() throws Exception {
        launch();
        tab(1);
        assertTrue(shown() instanceof CaseCatgFragment);
        tab(2);
        assertTrue(shown() instanceof KechengFragment);
        tab(3);
        assertTrue(shown() instanceof LoginViewFragment);
        login("13800000004");
        assertTrue(shown() instanceof UserFragment);
        // a token the server no longer knows: the user page logs out to the login page
        tab(0);
        // The stale token is written while another tab is showing, so switching to tab 3 shows the
        // user page with that token and makes it check the token again.
        SPUtils.put(activity, CONFIG_COW.TOKEN, "stale");
        tab(3);
        waitFor(() -> shown() instanceof LoginViewFragment);
        // After the forced logout the stored token is the empty string, not absent.
        assertEquals("", token());
    }

    @Test
    public void backAsksBeforeExitOnlyAfterGuide() throws Exception {
        launch();
        activity.onBackPressed();
        SPUtils.put(activity, CONFIG_COW.IS_GUIDE_FIRST, true);
        activity.onBackPressed();
        // With IS_GUIDE_FIRST true, a back press neither shows the exit prompt nor leaves the
        // index page.
        assertNotEquals("再按一次退出程序", toast());
        assertTrue(top() instanceof IndexFragment);
        SPUtils.put(activity, CONFIG_COW.IS_GUIDE_FIRST, false);
        activity.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        // After the guide, one press only warns with the toast and the activity stays open; a
        // second press would be needed to exit.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void floatIconFromSwitchShownOutsideApp() throws Exception {
        // The controller is kept, rather than using launch(), so that the main activity can later
        // be paused and stopped by hand.
        ActivityController<MainFiveActivity> main = Robolectric.buildActivity(MainFiveActivity.class).setup();
        activity = main.get();
        settle(300);
        login("13800000005");
        click(R.id.img_setting);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AccountSettingActivity> settings = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup();
        // Settings.canDrawOverlays then returns true, so turning the switch on is not blocked by
        // the overlay permission check.
        ShadowSettings.setCanDrawOverlays(true);
        settings.get().findViewById(R.id.lt_open_suspend).performClick();
        assertTrue((Boolean) SPUtils.get(activity, CONFIG_COW.SWITCH_SUSPEND, false));
        View icon = FloatWindow.get().getView();
        main.pause().stop();
        settings.pause().stop();
        // With both activities stopped the app is in the background, and only then is the floating
        // icon visible.
        assertEquals(View.VISIBLE, icon.getVisibility());
        settings.restart().resume();
        // Bringing an activity back to the front hides the icon again, as INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals(MainFiveActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void floatIconBackAfterRestartWithSwitchOn() throws Exception {
        launch();
        FloatWindow.destroy();
        Application app = activity.getApplication();
        // With the float switch off, Application.onCreate creates no floating window, as the
        // assertNull below shows.
        app.onCreate();
        assertNull(FloatWindow.get());
        SPUtils.put(app, CONFIG_COW.SWITCH_SUSPEND, true);
        // Once the switch is stored as on, running onCreate again rebuilds the floating window,
        // whose click still reopens the main activity.
        app.onCreate();
        FloatWindow.get().getView().performClick();
        assertEquals(MainFiveActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void caseTabPagesAndRefresh() throws Exception {
        launch();
        tab(1);
        TabLayout tabs = view(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 6);
        assertEquals("恋爱解析", tabs.getTabAt(0).getText());
        RecyclerView rv = list();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The first page holds 10 rows; scrolling to the last row below triggers load-more, and a
        // total of 12 means the second page added 2 rows.
        waitFor(() -> adapter.getData().size() == 10);
        String row = text(row(rv, 0));
        assertTrue(row, row.contains("第一次约会聊什么不冷场") && row.contains("恋爱解析"));
        rv.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> row(rv, 11) != null && adapter.getData().size() == 12);
        // pull to refresh: page 1 again
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(view(R.id.video_refresh))).onRefresh();
        // The count returning to 10 shows that the refresh replaced the rows instead of appending
        // to the 12.
        waitFor(() -> adapter.getData().size() == 10);
    }

    @Test
    public void failedLoadMoreRetriesSamePage() throws Exception {
        launch();
        tab(1);
        RecyclerView rv = list();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        waitFor(() -> adapter.getData().size() == 10);
        String host = com.solvorio.rainbow.app.RainBow.getApiHost();
        // A host with an extra path segment makes the next page request fail while the rows
        // already loaded stay in place.
        com.solvorio.rainbow.app.RainBow.init(activity).withApiHost(host + "gone/");
        rv.scrollToPosition(adapter.getItemCount() - 1);
        // Row 10 is the load-more footer; once its second child becomes visible, the failed state
        // is showing.
        waitFor(() -> row(rv, 10) != null && ((ViewGroup) row(rv, 10)).getChildAt(1).getVisibility() == View.VISIBLE);
        com.solvorio.rainbow.app.RainBow.init(activity).withApiHost(host);
        // Clicking the footer retries, and 12 rows afterwards means the same second page was
        // requested again rather than skipped.
        row(rv, 10).performClick();
        waitFor(() -> row(rv, 0) != null && adapter.getData().size() == 12);
    }

    @Test
    public void offlineLoadMoreAndFailedRefreshRecover() throws Exception {
        launch();
        tab(1);
        RecyclerView rv = list();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        waitFor(() -> adapter.getData().size() == 10);
        // No connection: the footer offers a retry, which loads the same page.
        apiHost(DOWN);
        rv.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> row(rv, 10) != null && ((ViewGroup) row(rv, 10)).getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败", toast());
        apiHost(UP);
        row(rv, 10).performClick();
        waitFor(() -> row(rv, 0) != null && adapter.getData().size() == 12);
        // Scrolling while a refresh loads meets no stale rows; an HTTP error stops the spinner and is shown.
        SwipeRefreshLayout refresh = view(R.id.video_refresh);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Scrolling down first and back up while the refresh is loading checks that the list binds
        // no rows from the data being replaced.
        rv.scrollBy(0, 5000);
        apiHost(ERRORS);
        // The spinner is set by hand as a user's pull would set it, because calling the listener
        // directly does not start it.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        rv.scrollBy(0, -5000);
        waitFor(() -> !refresh.isRefreshing());
        // The HTTP error from the ERRORS host must both stop the spinner and show its message in a
        // toast.
        assertTrue(toast().contains("接口不存在"));
    }

    @Test
    public void articleOpensAfterMemberAndLoginChecks() throws Exception {
        launch();
        tab(1);
        RecyclerView rv = list();
        waitFor(() -> row(rv, 4) != null);
        // Row 4 cannot be opened without logging in and only shows the is_login toast, while row 0
        // opens in a WebViewFragment without a login.
        row(rv, 4).performClick();
        assertEquals(activity.getString(R.string.is_login), toast());
        row(rv, 0).performClick();
        WebViewFragment page = (WebViewFragment) top();
        assertEquals("内容详情", text(page.getView().findViewById(R.id.tv_topbar_title)));
        activity.onBackPressed();
        login("13800000005");
        tab(1);
        // Row 3 is open only to members: a logged-in non-member gets the toast and the
        // OpenVipFragment page.
        row(rv, 3).performClick();
        assertEquals("开通会员即可观看", toast());
        assertTrue(top() instanceof OpenVipFragment);
    }

    @Test
    public void allCategoriesPopupJumpsToTab() throws Exception {
        launch();
        tab(1);
        TabLayout tabs = view(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 6);
        assertEquals(View.VISIBLE, view(R.id.img_tab_more).getVisibility());
        click(R.id.img_tab_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.gv_grid_items);
        // The third argument is the item id; both the popup and the ViewPager must follow position
        // 4.
        grid.performItemClick(null, 4, 4);
        assertFalse(popup.isShowing());
        assertEquals(4, tabs.getSelectedTabPosition());
        assertEquals(4, ((android.support.v4.view.ViewPager) view(R.id.id_viewpager)).getCurrentItem());
    }

    @Test
    public void likeAndUnlikeArticle() throws Exception {
        launch();
        tab(1);
        RecyclerView rv = list();
        waitFor(() -> row(rv, 1) != null);
        row(rv, 1).performClick();
        click(R.id.img_collect);
        assertEquals("未登录", toast());
        String url = shadowOf((WebView) view(R.id.wb_delegate)).getLastLoadedUrl();
        // The detail page loads ARTICLE_URL followed by the article id, 10002 for row 1, even when
        // the user is not logged in.
        assertEquals(CONFIG_COW.ARTICLE_URL + "10002", url);
        activity.onBackPressed();
        login("13800000002");
        tab(1);
        row(rv, 1).performClick();
        ImageView like = view(R.id.img_collect);
        waitFor(() -> like.getDrawable() != null);
        // The start state is read from the icon, so the loop works either way. For example, if the
        // article starts unliked, the first click gives 点赞成功 and ic_like, liked becomes true, and
        // the second click gives 已取消点赞 and ic_unlike.
        boolean liked = icon(like) == R.drawable.ic_like;
        for (int i = 0; i < 2; i++, liked = !liked) {
            like.performClick();
            String expected = liked ? "已取消点赞" : "点赞成功";
            // expected is a fresh final local each time round, so the lambda can capture it.
            waitFor(() -> expected.equals(toast()));
            assertEquals(liked ? R.drawable.ic_unlike : R.drawable.ic_like, icon(like));
        }
    }

    @Test
    public void agreementPages() throws Exception {
        launch();
        tab(3);
        TextView agree = view(R.id.tv_agree);
        // The test takes the second clickable span as the privacy policy link and the first as the
        // user agreement link.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        links[1].onClick(agree);
        Intent intent = nextStarted();
        assertEquals("隐私政策", intent.getStringExtra("title"));
        WebFiveActivity page = Robolectric.buildActivity(WebFiveActivity.class, intent).setup().get();
        assertEquals("隐私政策", text(page.findViewById(R.id.tv_topbar_title)));
        // WebFiveActivity loads the url extra exactly as passed in the intent.
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.wb_content)).getLastLoadedUrl());
        page.findViewById(R.id.lt_back).performClick();
        assertTrue(page.isFinishing());
        links[0].onClick(agree);
        assertEquals("用户协议", nextStarted().getStringExtra("title"));
    }

    // ---- helpers

    private IndexFragment index() {
        return activity.findFragment(IndexFragment.class);
    }

    /** The tab page shown under the bottom bar. */
    private Fragment shown() {
        // Returns the first fragment that is not hidden, or null when all are hidden.
        for (Fragment f : index().getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    /** The list of the current case category page, once the categories arrived. */
    private RecyclerView list() throws Exception {
        CaseCatgFragment catg = index().findChildFragment(CaseCatgFragment.class);
        // The category fragment makes its list pages only after the categories arrive, so this
        // waits for the visible page and its view.
        waitFor(() -> current(catg) != null && current(catg).getView() != null);
        return current(catg).getView().findViewById(R.id.recycler_view);
    }

    private static Fragment current(CaseCatgFragment catg) {
        for (Fragment f : catg.getChildFragmentManager().getFragments()) {
            // The pager adapter marks its current page with a true user-visible hint, which tells
            // that page apart from the pages kept next to it.
            if (f instanceof CaseListFragment && f.getUserVisibleHint()) return f;
        }
        return null;
    }

    private static View row(RecyclerView rv, int position) {
        // Measuring and laying out at 1080x1920 by hand makes RecyclerView bind holders without a
        // real window. Positions outside the laid-out range still give null, which is why the
        // callers poll with row(...) != null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static int icon(ImageView view) {
        // Robolectric's shadow records the resource id a drawable was created from, so the icon
        // can be compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Intent nextStarted() {
        // The intent is taken from the application's queue of started activities, so each call
        // removes it and the next call returns the following one.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** All text under a view, in order. */
    private static String text(View v) {
        // A TextView returns its own text, other views add the text of their children in order,
        // and a view with no text gives an empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
