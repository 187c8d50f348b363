/*
 * Robolectric UI tests drive the app's learning screens through their real views: the school tab,
 * video categories and lists, course pages with chapters, comments and buying, the user's own
 * courses, and the FM list and player. Helpers such as school, openVideos, openCourse and oldHome
 * click through rows found by view type and position, then tests assert on texts, visibility,
 * toasts and started intents. Every list is reached through list, which waits until its adapter
 * holds data and then lays it out at a fixed size, because row and
 * findViewHolderForAdapterPosition only see bound rows. player() drains the activity's queue of
 * started intents, so each call sees only launches after the previous call. Several tests point
 * the API at another host with apiHost and set it back to UP before loading screens that must
 * succeed.
 */
package com.solridex.mint;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.CouserListFragment;
import com.solridex.mint.fragment.MainPageFragment;
import com.solridex.mint.fragment.PayMoneyFragment;
import com.solridex.mint.fragment.UserKeListFragment;
import com.solridex.mint.fragment.VideoCourseDetailFragment;
import com.solridex.mint.fragment.VideoFragment;
import com.solridex.mint.fragment.VideoTeachFragment;
import com.solridex.mint.fragment.VoiceListFragment;
import com.solridex.mint.fragment.WebViewFragment;
import com.solridex.mint.page.home.HotSearchListFragment;
import com.solridex.mint.page.school.KechengFragment;
import com.solridex.mint.page.school.SchoolHomeFragment;
import com.solridex.mint.page.user.LoginViewFragment;
import com.solridex.mint.video.MP3PlayFragment;
import com.solridex.mint.video.PLVideoViewNewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 课堂 tab, videos, courses (detail, comments, buying), 我的课程, the players and FM. */
public class SchoolJobsTest extends AppTest {

    /** Lets requests still running end here, so no loading dialog outlives its test. */
    @After
    public void drain() throws Exception {
        settle(300);
    }

    // ------------------------------------------------------------ 课堂 and videos

    @Test
    public void schoolTab() throws Exception {
        // school() launches only when no activity exists and switches tabs only when the fragment
        // is hidden.
        RecyclerView rv = school();
        assertEquals("社区", text(child(KechengFragment.class).getView(), R.id.tv_topbar_title));
        BaseQuickAdapter a = (BaseQuickAdapter) rv.getAdapter();
        // The first adapter row must be of view type 9.
        assertEquals(9, a.getItemViewType(0));
        // h is the position of the first type-3 row; its grid block is expected right after it, at
        // h + 1.
        int h = nth(rv, 3, 0);
        assertEquals("精彩课堂", text(row(rv, h), R.id.tv_title));
        View block = row(rv, h + 1);
        assertFalse(text(block, R.id.tv_video_title).isEmpty());
        RecyclerView grid = block.findViewById(R.id.recyclerview);
        // The nested grid must have three columns and six cells.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void playVideoFromSchool() throws Exception {
        RecyclerView rv = school();
        // The first type-8 row holds the main video and the grid used below.
        View block = row(rv, nth(rv, 8, 0));
        block.findViewById(R.id.rlt_main_video).performClick();
        // assertPlaying consumes the queued player intent, so the assertNull below only sees
        // launches after this one.
        assertPlaying("/video/");
        // the first grid video is members-only: a guest is sent to log in
        laid((RecyclerView) block.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(100);
        assertTrue(top() instanceof LoginViewFragment);
        // No player was started for the members-only cell after the first launch was consumed.
        assertNull(player());
    }

    @Test
    public void videoCategories() throws Exception {
        openVideos();
        TabLayout tabs = view(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("撩妹技巧", tabs.getTabAt(0).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.img_tab_more).getVisibility());
        click(R.id.img_tab_more);
        // The category picker is read from the latest popup window the shadow application
        // recorded, not from the fragment's views.
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_grid_items);
        // Choosing grid position 3 must move both the pager and the tab strip to index 3.
        grid.performItemClick(null, 3, 3);
        assertEquals(3, ((ViewPager) view(R.id.id_viewpager)).getCurrentItem());
        assertEquals(3, tabs.getSelectedTabPosition());
    }

    @Test
    public void videoListLoadsAndPlays() throws Exception {
        RecyclerView rv = videoList();
        View first = row(rv, 0);
        assertFalse(text(first, R.id.tv_video_title).isEmpty());
        // Whether the badge shows comes from the served data: the first row is expected without it
        // and the third with it.
        assertEquals(View.GONE, first.findViewById(R.id.tv_isvip).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 2).findViewById(R.id.tv_isvip).getVisibility());
        // laying the list out reaches its end: the second (last, short) page is loaded
        waitFor(() -> data(rv) == 12);
        first.performClick();
        assertPlaying("/video/");
    }

    @Test
    public void videoListRefreshAndRetryLoadMore() throws Exception {
        openVideos();
        ViewPager pager = view(R.id.id_viewpager);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> page.getView() != null);
        // getItem is expected to hand back the instance the pager shows, so waiting for its view
        // gives the list that the shared helper drives.
        refreshFailsThenRetryPage(page.getView().findViewById(R.id.recycler_view), "video", 10, 12);
    }

    @Test
    public void likeVideo() throws Exception {
        RecyclerView rv = videoList();
        row(rv, 0).findViewById(R.id.lt_like).performClick();
        settle(100);
        // A guest's like opens the login page instead of counting.
        assertTrue(top() instanceof LoginViewFragment);

        // launch() and login start again as a fixed account, so the list is fetched fresh.
        launch();
        login("13800000003");
        rv = videoList();
        final View likeRow = row(rv, 0);
        // The count must be plain digits; parseInt throws otherwise.
        final int likes = Integer.parseInt(text(likeRow, R.id.tv_goods));
        likeRow.findViewById(R.id.lt_like).performClick();
        // rv is reassigned above, so the lambda needs this effectively final copy.
        final RecyclerView list = rv;
        // Row 0 is looked up again on every poll, so the count is read from whatever view is bound
        // after the reply.
        waitFor(() -> text(row(list, 0), R.id.tv_goods).equals(String.valueOf(likes + 1)));
        ImageView icon = row(rv, 0).findViewById(R.id.img_goods);
        // getCreatedFromResId tells which resource the icon's drawable was built from.
        assertEquals(R.drawable.icon_like_red, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // already liked: nothing is sent
        row(rv, 0).findViewById(R.id.lt_like).performClick();
        settle(300);
        // After the second tap and a wait, the count must still be one above the start.
        assertEquals(String.valueOf(likes + 1), text(row(rv, 0), R.id.tv_goods));
    }

    @Test
    public void schoolBannerOpensArticle() throws Exception {
        RecyclerView rv = school();
        // The banner sits in the first row of view type 1.
        View banner = row(rv, nth(rv, 1, 0)).findViewById(R.id.banner);
        // clickable returns the first descendant, depth first, that has a click listener, which is
        // taken as the banner page.
        clickable((android.view.ViewGroup) banner).performClick();
        settle(100);
        assertTrue(top() instanceof WebViewFragment);
        assertEquals("文章详情", text(top().getView(), R.id.tv_topbar_title));
        // The article URL is the configured base plus the banner's id from the served data.
        assertEquals(CONFIG_COW.ARTICLE_URL + "10001", top().getArguments().getString("webUrl"));
    }

    @Test
    public void fullScreenPlayer() throws Exception {
        RecyclerView rv = school();
        row(rv, nth(rv, 8, 0)).findViewById(R.id.rlt_main_video).performClick();
        Intent intent = player();
        // setup() takes the activity through create, start and resume with the player intent so
        // its window flags and views exist.
        PLVideoViewNewActivity player = Robolectric.buildActivity(PLVideoViewNewActivity.class, intent).setup().get();
        // FLAG_FULLSCREEN is tested as a bit of the window's flag mask.
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(player.findViewById(R.id.video_view).isShown());
    }

    // ------------------------------------------------------------ courses

    @Test
    public void courseCellOpensCourse() throws Exception {
        // Section 0, second cell.
        VideoCourseDetailFragment d = openCourse(0, 1);
        assertFalse(text(d.getView(), R.id.tv_video_title).isEmpty());
        // The course page shows its title both in the top bar and above the video.
        assertEquals(text(d.getView(), R.id.tv_topbar_title), text(d.getView(), R.id.tv_video_title));
    }

    @Test
    public void courseSectionMore() throws Exception {
        RecyclerView rv = school();
        // nth with n = 1 gives the second type-3 row, the second section header.
        View header = row(rv, nth(rv, 3, 1));
        assertEquals("聊天技巧", text(header, R.id.tv_title));
        header.findViewById(R.id.tv_more).performClick();
        CouserListFragment list = onTop(CouserListFragment.class);
        assertEquals("聊天技巧", text(list.getView(), R.id.tv_topbar_title));
        RecyclerView grid = list(list, R.id.recycler_view);
        // The section's full list uses two columns, unlike the three on the school tab.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View cell = row(grid, 0);
        assertTrue(text(cell, R.id.tv_study_num).endsWith("人学过"));
        assertEquals("99", text(cell, R.id.tv_price));
        // Waits for the second page, making twelve items, before reading the title and opening the
        // cell.
        waitFor(() -> data(grid) == 12);
        String title = text(cell, R.id.tv_grid_item_title);
        cell.performClick();
        // details() waits for the course page that the click opened.
        assertEquals(title, text(details().getView(), R.id.tv_video_title));
    }

    @Test
    public void courseSectionRefreshAndRetryLoadMore() throws Exception {
        RecyclerView rv = school();
        row(rv, nth(rv, 3, 1)).findViewById(R.id.tv_more).performClick();
        refreshFailsThenRetryPage(onTop(CouserListFragment.class).getView().findViewById(R.id.recycler_view), "curriculum/type", 10, 12);
    }

    @Test
    public void courseDetail() throws Exception {
        View d = openCourse(0, 0).getView();
        assertEquals("99", text(d, R.id.tv_price));
        TextView old = d.findViewById(R.id.tv_old_price);
        assertEquals("￥199", old.getText().toString());
        // The old price must be drawn struck through, tested as a paint flag bit.
        assertTrue((old.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        TabLayout tabs = d.findViewById(R.id.tabs);
        assertEquals("图文简介", tabs.getTabAt(0).getText().toString());
        assertEquals("课程目录", tabs.getTabAt(1).getText().toString());
        assertEquals("课程评价", tabs.getTabAt(2).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlt_buy).getVisibility());
        // Back to the school tab; the next openCourse finds the list again through school().
        activity.onBackPressed();
        // a free course counts as bought: no buy bar
        d = openCourse(0, 2).getView();
        assertEquals(View.GONE, d.findViewById(R.id.rlt_buy).getVisibility());
    }

    @Test
    public void courseIntroduction() throws Exception {
        View d = openCourse(0, 0).getView();
        WebView web = d.findViewById(R.id.wb_content);
        // The shadow WebView records the last URL loaded: the configured detail page plus the
        // course id.
        assertEquals(CONFIG_COW.COURSE_DETAIL_URL + "30001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void courseChapters() throws Exception {
        RecyclerView chapters = chapters(openCourse(0, 0));
        // Chapter rows come from the second detail tab, selected by chapters().
        assertTrue(text(row(chapters, 0), R.id.tv_catelog_title).contains("课程导读"));
        assertEquals("11:07", text(row(chapters, 0), R.id.tv_video_minute));
        // In a paid course the second chapter is locked for a guest and shows the members-only
        // toast.
        row(chapters, 1).performClick();
        assertEquals(activity.getString(R.string.is_member_can_watch_vedio), toast());
        assertNull(player());
        activity.onBackPressed();
        chapters = chapters(openCourse(0, 2));
        row(chapters, 1).performClick();
        // In the free course the same row starts the player with that chapter's video.
        assertPlaying("course_30003_2");
    }

    @Test
    public void courseComments() throws Exception {
        View d = openCourse(0, 0).getView();
        // The comment bar is hidden on the first tab and shown only while the comments tab is
        // selected.
        assertEquals(View.GONE, d.findViewById(R.id.lt_submit_comment).getVisibility());
        ((TabLayout) d.findViewById(R.id.tabs)).getTabAt(2).select();
        settle(200);
        assertEquals(View.VISIBLE, d.findViewById(R.id.lt_submit_comment).getVisibility());
        // Comments live in the third pager page.
        RecyclerView comments = list(pageOf(d, 2), R.id.recycler_view);
        View c = row(comments, 0);
        assertEquals("小林", text(c, R.id.tv_user_name));
        assertEquals("讲得很实用，已经用上了", text(c, R.id.tv_comment_content));
        assertFalse(text(c, R.id.tv_time).isEmpty());
        assertEquals(View.VISIBLE, c.findViewById(R.id.img_isvip).getVisibility());
        ((TabLayout) d.findViewById(R.id.tabs)).getTabAt(1).select();
        settle(200);
        assertEquals(View.GONE, d.findViewById(R.id.lt_submit_comment).getVisibility());
    }

    @Test
    public void commentOnCourse() throws Exception {
        openCourse(0, 0);
        // Typing as a guest is allowed; submitting is refused with a login toast.
        type(R.id.et_comment, "很有帮助");
        click(R.id.tv_comment_submit);
        assertEquals("登录后评价", toast());
        launch();
        login("13800000004");
        openCourse(0, 0);
        // Logged in, an empty submit is refused before anything is sent.
        click(R.id.tv_comment_submit);
        assertEquals("请输入评价内容", toast());
        type(R.id.et_comment, "很有帮助");
        click(R.id.tv_comment_submit);
        waitFor(() -> "评价成功,后台人员审核后显示".equals(toast()));
        // A successful submit clears the input.
        assertEquals("", text(top().getView(), R.id.et_comment));
    }

    @Test
    public void unreadableReplies() throws Exception {
        launch();
        login("13800000004");
        openCourse(0, 0);
        type(R.id.et_comment, "很有帮助");
        // a web page where the API should answer: passed over, the comment kept
        apiHost(CONFIG_COW.BASE_URL);
        click(R.id.tv_comment_submit);
        settle(500);
        assertEquals("很有帮助", text(top().getView(), R.id.et_comment));
        activity.onBackPressed();
        // The API is set back to UP so the school list loads; it is switched away again only after
        // the course cells exist.
        apiHost(UP);
        RecyclerView rv = school();
        RecyclerView cells = laid((RecyclerView) row(rv, nth(rv, 6, 0)).findViewById(R.id.recyclerview));
        apiHost(CONFIG_COW.BASE_URL);
        cells.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Moves the main looper's clock past the 400 ms delay before the course details are asked
        // for, so that request meets the web page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle(500);
        // With an unreadable details reply the course page builds no tabs.
        assertEquals(0, ((TabLayout) onTop(VideoCourseDetailFragment.class).getView().findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void coursePicturePlays() throws Exception {
        openCourse(0, 0);
        click(R.id.img_course);
        assertEquals(activity.getString(R.string.is_member_can_watch_vedio), toast());
        assertNull(player());
        activity.onBackPressed();
        openCourse(0, 2);
        click(R.id.img_course);
        assertPlaying("course_30003_1");
    }

    @Test
    public void buyCourse() throws Exception {
        launch();
        // A fresh account owns no course, so the buy bar must show.
        String phone = server.newAccount();
        login(phone);
        View d = openCourse(2, 1).getView();
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlt_buy).getVisibility());
        // buy checks the order price and completes the payment for this account.
        buy(phone, "149");
        click(R.id.img_course);
        // Once bought, the course picture starts the first video of course 30026.
        assertPlaying("course_30026_1");
    }

    @Test
    public void unpaidCourseStaysLocked() throws Exception {
        launch();
        login("13800000003");
        openCourse(1, 0);
        // Unlike buy(), no canned PayTask result is set, and the test expects the failure toast
        // while staying on the payment page.
        click(R.id.bt_buy);
        onTop(PayMoneyFragment.class);
        click(R.id.payorder_alipay_rl);
        click(R.id.bt_buy);
        waitFor(() -> "支付失败".equals(toast()));
        assertTrue(top() instanceof PayMoneyFragment);
        activity.onBackPressed();
        click(R.id.img_course);
        assertEquals(activity.getString(R.string.is_member_can_watch_vedio), toast());
        // After returning, the course must still be locked and still offer the buy bar.
        assertEquals(View.VISIBLE, view(R.id.rlt_buy).getVisibility());
    }

    @Test
    public void myCourses() throws Exception {
        launch();
        String phone = server.newAccount();
        login(phone);
        // The title is taken before buying so it can be matched in the user's list.
        String title = text(openCourse(2, 3).getView(), R.id.tv_video_title);
        buy(phone, "199");
        activity.onBackPressed();
        tab(3);
        // Opens the user's own courses from the tab selected by tab(3).
        click(R.id.lt_my_cousers);
        UserKeListFragment mine = onTop(UserKeListFragment.class);
        RecyclerView grid = list(mine, R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(title, text(row(grid, 0), R.id.tv_grid_item_title));
        // refreshed: no connection is shown, a web page where the API should answer is passed over, and the list
        // scrolls before the reply
        refreshAndScroll(grid, DOWN);
        refreshAndScroll(grid, CONFIG_COW.BASE_URL);
        refreshAndScroll(grid, UP);
        // After the three refreshes the list must settle on the single bought course.
        waitFor(() -> data(grid) == 1);
        row(grid, 0).performClick();
        View d = details().getView();
        assertEquals(title, text(d, R.id.tv_video_title));
        // Opened from the user's list, the course page shows no buy bar.
        assertEquals(View.GONE, d.findViewById(R.id.rlt_buy).getVisibility());
    }

    // ------------------------------------------------------------ FM (from the old home page: 首页 tapped again)

    @Test
    public void fmList() throws Exception {
        RecyclerView home = oldHome();
        int t = 0;
        // Steps through type-8 rows until one's title view is tagged with the wanted name; nth
        // throws an AssertionError if the rows run out.
        while (!"推荐FM".equals(row(home, nth(home, 8, t)).findViewById(R.id.rlt_title).getTag())) {
            t++;
        }
        row(home, nth(home, 8, t)).findViewById(R.id.rlt_title).performClick();
        VoiceListFragment fm = onTop(VoiceListFragment.class);
        assertEquals("推荐FM", text(fm.getView(), R.id.tv_topbar_title));
        RecyclerView rv = list(fm, R.id.recycler_view);
        View first = row(rv, 0);
        assertFalse(text(first, R.id.tv_fm_title).isEmpty());
        assertTrue(text(first, R.id.tv_fm_num).endsWith("人听过"));
        waitFor(() -> data(rv) == 12);
        // pulled to refresh, and scrolled before the reply comes
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // A fixed 600 px height, smaller than the content, lets scrollBy move the list.
        rv.layout(0, 0, 1080, 600);
        // Reads SwipeRefreshLayout's private listener field so onRefresh can be called without a
        // drag gesture; this depends on the support library's field name.
        java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(fm.getView().findViewById(R.id.id_swipefresh))).onRefresh();
        rv.scrollBy(0, 400);
        // the first page is on its way; the second finds no connection, and the footer's retry asks for it again
        Thread.sleep(500);
        apiHost(DOWN);
        // findViewsWithText appends matches to this list, so the wait ends once the footer shows
        // the retry text.
        java.util.ArrayList<View> retry = new java.util.ArrayList<>();
        waitFor(() -> {
            // The footer is looked up at adapter position 10, right after the ten rows of the
            // first page.
            RecyclerView.ViewHolder footer = laid(rv).findViewHolderForAdapterPosition(10);
            if (footer != null) {
                footer.itemView.findViewsWithText(retry, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT);
            }
            return !retry.isEmpty();
        });
        // Losing the connection also shows a toast.
        assertEquals("网络连接失败", toast());
        apiHost(UP);
        // With the API back up, tapping the footer asks for the second page again until there are
        // twelve items.
        row(rv, 10).performClick();
        waitFor(() -> data(laid(rv)) == 12);
        row(rv, 0).performClick();
        // Tapping an FM row opens the audio player.
        onTop(MP3PlayFragment.class);
    }

    @Test
    public void playFm() throws Exception {
        RecyclerView home = oldHome();
        // The first card in the first type-7 row; its tag is the id used in the audio URL.
        View card = laid((RecyclerView) row(home, nth(home, 7, 0)).findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView;
        String url = CONFIG_COW.BASE_URL + "audio/fm_" + card.getTag() + ".mp3";
        // ShadowMediaPlayer only prepares sources it knows; this registers the URL with a 60000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        card.performClick();
        onTop(MP3PlayFragment.class);
        waitFor(() -> "正在播放".equals(text(top().getView(), R.id.tv_play_state)));
        assertEquals("FM", text(top().getView(), R.id.tv_topbar_title));
        click(R.id.btn_play);
        // The play button toggles: one tap pauses, changing both the state text and the button
        // label.
        assertEquals("已暂停", text(top().getView(), R.id.tv_play_state));
        assertEquals("播放", text(top().getView(), R.id.btn_play));
    }

    @Test
    public void schoolPageSearchEntry() throws Exception {
        school();
        // Selecting the tab again after school() has shown it is expected to put
        // SchoolHomeFragment on top.
        tab(2);
        RecyclerView rv = list(onTop(SchoolHomeFragment.class), R.id.recyclerView);
        row(rv, 0).findViewById(R.id.search_item).performClick();
        onTop(HotSearchListFragment.class);
    }

    // ------------------------------------------------------------ helpers

    /** The old home page (首页 tapped again), once its rows are in. */
    private RecyclerView oldHome() throws Exception {
        launch();
        tab(0);
        // Selecting tab 0 again is expected to bring MainPageFragment on top.
        return list(onTop(MainPageFragment.class), R.id.recyclerView);
    }

    /** Pays for the open course the way the user does (Alipay), the provider confirming the order. */
    private void buy(String phone, String price) throws Exception {
        click(R.id.bt_buy);
        PayMoneyFragment pay = onTop(PayMoneyFragment.class);
        // The payment page must show the fixed course name and the price with a currency sign.
        assertEquals("课程名称", text(pay.getView(), R.id.tv_pay_name));
        assertEquals("￥" + price, text(pay.getView(), R.id.order_price));
        click(R.id.payorder_alipay_rl);
        // Sets the canned result string for the next PayTask call.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
        // The last order id before paying lets the loop below wait for a new one.
        String before = server.lastOrderId(phone);
        view(R.id.bt_buy).performClick();
        // the provider's notification comes before the app hears back from the payment
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms, for at most 10 s of real time, until the server holds a new order for
        // this phone.
        while ((server.lastOrderId(phone) == null || server.lastOrderId(phone).equals(before)) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The fake server must confirm the order it is told to mark paid.
        assertTrue(server.markPaid(server.lastOrderId(phone)));
        // Waits for a showing dialog that contains the confirm-cancel view, then closes it through
        // that view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_cancel) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm_cancel).performClick();
        // back on the course, which reloads as bought
        View d = onTop(VideoCourseDetailFragment.class).getView();
        waitFor(() -> d.findViewById(R.id.rlt_buy).getVisibility() == View.GONE);
    }

    /** The player started since the last look (other started activities, e.g. permission prompts, are skipped). */
    private Intent player() {
        // Drains started intents in order; those for other activities are discarded and cannot be
        // seen by a later call.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without an explicit component are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(PLVideoViewNewActivity.class.getName())) {
                return i;
            }
        }
        return null;
    }

    private void assertPlaying(String link) {
        Intent intent = player();
        // The video path is the failure message; a player launch must have been queued since the
        // last player() call.
        assertTrue(intent.getStringExtra("videoPath"), intent.getStringExtra("videoPath").contains(link));
    }

    /** Launches the app, opens 课堂 and returns its list once loaded. */
    private RecyclerView school() throws Exception {
        if (activity == null) {
            launch();
        }
        // The tab is selected only while hidden, so calling school() when it already shows leaves
        // navigation as it is.
        if (child(KechengFragment.class).isHidden()) {
            tab(2);
        }
        return list(child(KechengFragment.class), R.id.recyclerView);
    }

    /** 精彩课堂's more: the video categories. */
    private void openVideos() throws Exception {
        RecyclerView rv = school();
        row(rv, nth(rv, 3, 0)).findViewById(R.id.tv_more).performClick();
        onTop(VideoTeachFragment.class);
        // The category tabs arrive with data; five tabs means they have loaded.
        waitFor(() -> ((TabLayout) view(R.id.tab_layout)).getTabCount() == 5);
    }

    /** The first video category's list. */
    private RecyclerView videoList() throws Exception {
        openVideos();
        ViewPager pager = view(R.id.id_viewpager);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // The first pager page must be a VideoFragment.
        assertTrue(page instanceof VideoFragment);
        return list(page, R.id.recycler_view);
    }

    /** Opens the item-th course of the section-th course section of 课堂 and waits for its details. */
    private VideoCourseDetailFragment openCourse(int section, int item) throws Exception {
        RecyclerView rv = school();
        // Course sections are type-6 rows; the nested grid is laid out so the cell at item has a
        // view holder.
        RecyclerView cells = laid((RecyclerView) row(rv, nth(rv, 6, section)).findViewById(R.id.recyclerview));
        cells.findViewHolderForAdapterPosition(item).itemView.performClick();
        return details();
    }

    /** The course page on top, once its details have arrived (they are asked for 400 ms after it opens). */
    private VideoCourseDetailFragment details() throws Exception {
        VideoCourseDetailFragment d = onTop(VideoCourseDetailFragment.class);
        // Advances the main looper's clock past that 400 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Three tabs appear only once the details reply has been handled.
        waitFor(() -> ((TabLayout) d.getView().findViewById(R.id.tabs)).getTabCount() == 3);
        settle(100);
        return d;
    }

    private RecyclerView chapters(VideoCourseDetailFragment d) throws Exception {
        ((TabLayout) d.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        settle(200);
        return list(pageOf(d.getView(), 1), R.id.recycler_view);
    }

    private static Fragment pageOf(View detail, int i) {
        // getItem returns the page fragment at index i, as in the tests above.
        ViewPager pager = detail.findViewById(R.id.viewpager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
    }

    private <F extends Fragment> F child(Class<F> c) {
        // Searches only the top fragment's direct children and returns the first instance of the
        // class.
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    private <F extends Fragment> F onTop(final Class<F> c) throws Exception {
        // Waits until the top fragment is of the class and has its view.
        waitFor(() -> c.isInstance(top()) && top().getView() != null);
        return c.cast(top());
    }

    /** The list with this id on the screen, laid out once it has rows. */
    private static RecyclerView list(Fragment f, int id) throws Exception {
        // Waits for the view and then for the adapter and at least one data item before laying
        // out.
        waitFor(() -> f.getView() != null && f.getView().findViewById(id) != null);
        final RecyclerView rv = f.getView().findViewById(id);
        waitFor(() -> rv.getAdapter() != null && data(rv) > 0);
        return laid(rv);
    }

    private static int data(RecyclerView rv) {
        // getData counts data items only, without header or footer rows the adapter may add.
        return ((BaseQuickAdapter) rv.getAdapter()).getData().size();
    }

    private static RecyclerView laid(RecyclerView rv) {
        // The width is fixed at 1080 px and the height may grow to 60000 px, so rows far down a
        // long list are bound too.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Fails with a NullPointerException when the position is not bound even after layout.
        return laid(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Position of the n-th row of this view type. */
    private static int nth(RecyclerView rv, int type, int n) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // n counts down on each match of the type: for n = 1 the first match compares 1 to 0
            // and leaves 0, the second returns its position.
            if (rv.getAdapter().getItemViewType(i) == type && n-- == 0) {
                return i;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    private static View clickable(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Depth first: a child with a click listener wins before its own children are
            // searched.
            View found = v.hasOnClickListeners() ? v : v instanceof android.view.ViewGroup ? clickable((android.view.ViewGroup) v) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // The view must be a TextView; anything else throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
