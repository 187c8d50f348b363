/*
 * Robolectric tests for the older home list, opened by tapping the home tab a second time, and for
 * the screens it links to: banners, shortcuts, birthdays, horoscopes, acrostic poems, quotes, Q&A
 * lists and the confession page. home() opens that list and keeps it in the field rv, which
 * row(type) then scans by adapter view type. Most tests therefore call launch(), then home(), then
 * tap(type, id). Screen changes are awaited by fragment class with await(), list rows with item(),
 * and dialog views are found by text or class with the find() overloads. Several tests make the
 * stub servers fail the next reply to check that a screen still copes.
 */
package com.solridex.mint;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.*;
import com.solridex.mint.page.caseView.CaseListFragment;
import com.solridex.mint.page.home.HotSearchListFragment;
import com.solridex.mint.page.home.TalkContentListFragment;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.video.MP3PlayFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old home page (tap 首页 again) and the screens reached only through it. */
public class OldHomeJobsTest extends AppTest {

    /**
     * Set by home() and read by row(), so row() must only run after home() has stored the current
     * list.
     */
    private RecyclerView rv;

    /** Taps 首页 again and waits for the old home list, its tail (the poem form) included. */
    private void home() throws Exception {
        tab(0);
        // When the old page is already on top the first tap is enough; otherwise a second tap on
        // the same tab opens it.
        if (!(top() instanceof MainPageFragment)) {
            tab(0);
        }
        await(MainPageFragment.class);
        rv = view(R.id.recyclerView);
        waitFor(() -> {
            int n = laid(rv).getAdapter().getItemCount();
            // Waiting on the last row's type, not only the count, makes sure the poem form has
            // been appended after the rest.
            return n > 10 && rv.getAdapter().getItemViewType(n - 1) == 15;
        });
    }

    private static RecyclerView laid(RecyclerView r) {
        // Thirty thousand pixels of height lets every home row be bound, so row() finds holders
        // even for the last types.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 30000);
        return r;
    }

    /** The first home row of the given view type. */
    private View row(int type) {
        // The list is laid out again before scanning, since rows may have changed since the last
        // call.
        laid(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) == type) {
                return rv.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Fails the test when no row has that type, instead of returning null to the caller.
        throw new AssertionError("no row of type " + type);
    }

    private void tap(View v) throws Exception {
        v.performClick();
        // A short settle after each tap lets the click's result show before the next step.
        settle(150);
    }

    private void tap(int type, int id) throws Exception {
        tap(row(type).findViewById(id));
    }

    private void await(final Class<?> screen) throws Exception {
        // Polls until the top fragment is of the given class.
        waitFor(() -> screen.isInstance(top()));
    }

    /** Row i of a list (waits until it has one). */
    private View item(final RecyclerView list, final int i) throws Exception {
        // Data rows only: an empty list shows its empty view at position 0 until the reply comes.
        waitFor(() -> list.getAdapter() != null && ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size() > i
                && laid(list).findViewHolderForAdapterPosition(i) != null);
        // Safe to read directly because the wait above already required this holder to exist.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private String text(int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) view(id)).getText().toString();
    }

    private static View find(View root, String text) {
        // Depth-first in child order, so the first matching text in layout order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // The root is checked before its children, so a matching root is returned even if children
        // also match.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static View dialogView() {
        // Only the most recently created dialog is searched, so callers use this right after the
        // step that opened it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void back() throws Exception {
        // Going back is followed by a settle so the previous screen is on top before the next
        // step.
        activity.onBackPressed();
        settle(200);
    }

    @Test
    public void openOldHome() throws Exception {
        launch();
        home();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            types.add(rv.getAdapter().getItemViewType(i));
        }
        // Each of these view types must appear somewhere in the list; their order is not checked.
        for (int t : new int[]{12, 2, 1, 4, 18, 19, 13, 17, 7, 5, 14, 15}) {
            assertTrue("row type " + t, types.contains(t));
        }
        // Type 14 is the star card, whose title ends with the day's fortune.
        assertTrue(((TextView) row(14).findViewById(R.id.tv_star_title)).getText().toString().endsWith("今日运势"));
        // Type 19 holds the article grid with four cards.
        assertEquals(4, ((RecyclerView) row(19).findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        boolean offered = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Every shown dialog is checked, since the update offer may not be the latest one.
            offered |= find(d.getWindow().getDecorView(), R.id.tv_update_title, "发现新版本 V1.1.0");
        }
        assertTrue(offered);
    }

    @Test
    public void oldHomeLoadsWhenTheStarReplyFails() throws Exception {
        launch();
        // the star request answers an error, then a reply that parses to nothing: the page loads all the same
        stubserver.ShowApiServer.failNext("872-1", 500);
        home();
        // Going back first means the next home() has to open the page again and send the request a
        // second time.
        back();
        stubserver.ShowApiServer.failNext("872-1", 200);
        home();
    }

    private static boolean find(View root, int id, String prefix) {
        View v = root.findViewById(id);
        // Matches by prefix and assumes the found view is a TextView.
        return v != null && ((TextView) v).getText().toString().startsWith(prefix);
    }

    @Test
    public void switchSex() throws Exception {
        launch();
        home();
        tap(2, R.id.img_sex);
        // A visitor cannot switch sex; only a toast appears.
        assertEquals("请您先登录后才能设置性别", toast());
        login("13800000004");
        // After login the old page must be opened again, because login leaves it.
        home();
        tap(2, R.id.img_sex);
        waitFor(() -> "已切换成女生专属".equals(toast()));
        // The stored value after switching to female is 0; the default of 1 applies only when the
        // key is missing.
        assertEquals(0, (int) SPUtils.get(activity, CONFIG_COW.SEX, 1));
        tap(2, R.id.img_sex);
        // A second tap switches back, shown by the matching toast.
        waitFor(() -> "已切换成男生专属".equals(toast()));
    }

    @Test
    public void searchRow() throws Exception {
        launch();
        home();
        tap(2, R.id.search_contain);
        await(HotSearchListFragment.class);
    }

    @Test
    public void tapBanner() throws Exception {
        launch();
        home();
        // The pager is found by class inside the banner row, and its first page is tapped.
        tap(find(row(1), ViewPager.class).getChildAt(0));
        await(WebViewFragment.class);
        assertEquals("文章详情", text(R.id.tv_topbar_title));
    }

    @Test
    public void bannerTypesOpenVideoAndCourse() throws Exception {
        launch();
        home();
        ViewPager pager = find(row(1), ViewPager.class);
        tap(pager.getChildAt(1));
        // The second banner page starts a video activity whose videoPath ends with the video file
        // for id 20001.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("videoPath").endsWith("/video/video_20001.mp4"));
        // Moving the pager to item 1 makes it create the third page as a child before that page is
        // tapped.
        pager.setCurrentItem(1, false);
        settle(100);
        tap(pager.getChildAt(2));
        await(VideoCourseDetailFragment.class);
        // The course banner passes its id, 30001, under the couserId argument.
        assertEquals("30001", top().getArguments().getString("couserId"));
    }

    @Test
    public void helpDialogNeedsFirstRunFlagAndPeriodsWrap() throws Exception {
        launch();
        home();
        // With the flag as launch() leaves it, the help dialog stays hidden.
        assertFalse(helpShown());
        // a sixth period reuses the first background pair instead of overrunning the table
        List<com.solridex.mint.model.LoveTalkItemBean> rows = ((com.solridex.mint.adapter.MainPageAdapter) rv.getAdapter()).getData();
        // The third row from the end carries a period bean. Setting its position to 5 and laying
        // the list out again rebinds it with that value.
        rows.get(rows.size() - 3).loveProblemTypeBean.position = 5;
        rv.getAdapter().notifyDataSetChanged();
        laid(rv);
        back();
        // Removing CONFIG_COW.ISFIRST makes the next visit to the page show the help dialog.
        SPUtils.remove(activity, CONFIG_COW.ISFIRST);
        home();
        assertTrue(helpShown());
    }

    private static boolean helpShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Any shown dialog holding the help button counts, whether or not it is still showing.
            if (d.findViewById(R.id.tv_help_know) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shortcuts() throws Exception {
        launch();
        home();
        tap(4, R.id.lt_love_routine);
        // The routine shortcut keeps the old home on top.
        assertTrue(top() instanceof MainPageFragment);
        tap(4, R.id.lt_option_love);
        await(CaseListFragment.class);
        back();
        tap(4, R.id.lt_option_kiss);
        await(TalkContentListFragment.class);
    }

    @Test
    public void sectionMore() throws Exception {
        launch();
        home();
        laid(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Rows without a title view give null and are skipped; every row tagged with the FM
            // text is tapped.
            View t = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rlt_title);
            if (t != null && "推荐FM".equals(t.getTag())) {
                tap(t);
            }
        }
        await(VoiceListFragment.class);
        back();
        // The title of the first type-8 row opens the case list.
        tap(8, R.id.rlt_title);
        await(CaseListFragment.class);
    }

    @Test
    public void articleCardMemberCheck() throws Exception {
        launch();
        home();
        RecyclerView grid = row(19).findViewById(R.id.recyclerview);
        List<?> cards = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        int free = 0, paid = 0;
        // After the loop, free and paid hold the last card index of each kind. An index stays 0
        // when no card of that kind exists.
        for (int i = 0; i < cards.size(); i++) {
            if (((com.solridex.mint.model.HomeListItemBean) cards.get(i)).showVip == 1) {
                paid = i;
            } else {
                free = i;
            }
        }
        tap(item(grid, free));
        await(WebViewFragment.class);
        assertEquals("内容详情", text(R.id.tv_topbar_title));
        back();
        tap(item(grid, paid));
        // A visitor tapping a member card is sent to login instead of the article.
        await(com.solridex.mint.page.user.LoginViewFragment.class);
    }

    @Test
    public void fmCard() throws Exception {
        launch();
        home();
        // The first card of the FM row opens the player.
        tap(item(row(7).findViewById(R.id.recyclerview), 0));
        await(MP3PlayFragment.class);
    }

    @Test
    public void birthdayList() throws Exception {
        launch();
        login("13800000005");
        home();
        tap(4, R.id.lt_birthday);
        await(BirthdayListFragment.class);
        addBirthday("小美", 1995, 2, 8);
        // Two back presses leave the add page and the list, so reopening reloads the list with the
        // new entry.
        back();
        back();
        tap(4, R.id.lt_birthday);
        await(BirthdayListFragment.class);
        View first = item(view(R.id.recycler_view), 0);
        // The day count on a row ends with the day unit.
        assertTrue(((TextView) first.findViewById(R.id.tv_day)).getText().toString().endsWith("天"));
        tap(first);
        await(AddBirthdayFragment.class);
    }

    @Test
    public void birthdayListRefreshAndRetryLoadMore() throws Exception {
        launch();
        // A fresh account keeps the saved birthdays apart from other tests' data.
        login(server.newAccount());
        for (int i = 10; i < 22; i++) {
            // i runs from 10 to 21, saving twelve birthdays dated 1990-01-10 through 1990-01-21
            // straight through the API.
            read(UP + "friendBirthday/save?friendName=f" + i + "&birthdayStr=1990-01-" + i + "&token=" + token());
        }
        home();
        tap(4, R.id.lt_birthday);
        await(BirthdayListFragment.class);
        // The counts 10 and 12 match a first page of ten and the twelve birthdays saved above.
        refreshFailsThenRetryPage(view(R.id.recycler_view), "friendBirthday/list", 10, 12);
    }

    /** On the birthday list: 添加, name, a date from the picker, 确定; waits for the saved text. */
    private void addBirthday(String name, int y, int m, int d) throws Exception {
        click(R.id.tv_save);
        await(AddBirthdayFragment.class);
        click(R.id.btn_confirm);
        // Confirming before anything is filled in only shows a toast.
        assertEquals("请填写完整信息", toast());
        type(R.id.et_name, name);
        click(R.id.tv_time);
        // DatePicker months count from zero, so updateDate(1990, 11, 24) picks 1990-12-24, which
        // addAndEditBirthday asserts.
        find(dialogView(), DatePicker.class).updateDate(y, m, d);
        // The picker dialog's confirm button is found by its text.
        tap(find(dialogView(), "确定"));
        click(R.id.btn_confirm);
        // The page hides its confirm button once the save has gone through.
        waitFor(() -> view(R.id.btn_confirm).getVisibility() == View.GONE);
    }

    @Test
    public void addAndEditBirthday() throws Exception {
        launch();
        login("13800000003");
        home();
        tap(4, R.id.lt_birthday);
        await(BirthdayListFragment.class);
        addBirthday("阿杰", 1990, 11, 24);
        assertEquals("1990-12-24", text(R.id.tv_time));
        // The character text is looked up from the month and day just saved.
        assertTrue(text(R.id.tv_xingge).startsWith("12月24日出生的人"));
        back();
        back();
        tap(4, R.id.lt_birthday);
        await(BirthdayListFragment.class);
        // edit without picking the date again: the stored month and day are looked up
        tap(item(view(R.id.recycler_view), 0));
        await(AddBirthdayFragment.class);
        type(R.id.et_name, "阿杰2");
        click(R.id.btn_confirm);
        waitFor(() -> view(R.id.btn_confirm).getVisibility() == View.GONE);
        // The text still starts with the stored date even though the picker was never reopened.
        assertTrue(text(R.id.tv_xingge).startsWith("12月24日出生的人"));
    }

    @Test
    public void lookupWithoutTextSavesNothing() throws Exception {
        launch();
        login(server.newAccount());
        // The entry is seeded with character text old so the check below can see whether it was
        // overwritten.
        read(UP + "friendBirthday/save?friendName=f&birthdayStr=1990-02-03&characterInfo=old&token=" + token());
        home();
        tap(4, R.id.lt_birthday);
        await(BirthdayListFragment.class);
        tap(item(view(R.id.recycler_view), 0));
        await(AddBirthdayFragment.class);
        // the lookup answers with an empty body
        stubserver.ShowApiServer.failNext("1831-1", 200);
        click(R.id.btn_confirm);
        settle(1000);
        // The confirm button stays visible, so the page did not treat the save as done.
        assertEquals(View.VISIBLE, view(R.id.btn_confirm).getVisibility());
        // The list reply still holds the old character text.
        assertTrue(read(UP + "friendBirthday/list?token=" + token()).contains("\"characterInfo\":\"old\""));
    }

    @Test
    public void horoscope() throws Exception {
        launch();
        home();
        tap(14, R.id.btn_star_info);
        await(StarInfoFragment.class);
        waitFor(() -> text(R.id.tv_star_color).length() > 0);
        click(R.id.tv_star_week);
        ViewPager vp = view(R.id.vp_star);
        // Moving the week view's pager to page 6 must load that sign's text.
        vp.setCurrentItem(6);
        waitFor(() -> text(R.id.tv_star_all_yunshi).startsWith("天秤座"));
    }

    @Test
    public void twelfthSignMonthAndYearViews() throws Exception {
        launch();
        home();
        tap(item(row(14).findViewById(R.id.recyclerview), 11));
        await(StarInfoFragment.class);
        // Tapping sign 11 in the star card opens the pager at that index.
        assertEquals(11, ((ViewPager) view(R.id.vp_star)).getCurrentItem());
        waitFor(() -> text(R.id.tv_star_all_yunshi).startsWith("双鱼座"));
        click(R.id.tv_star_month);
        String month = read("https://route.showapi.com/872-1?star=shuangyu&needMonth=1");
        // The raw reply is cut at the month key so fields of the same name earlier in the reply
        // cannot satisfy the checks.
        month = month.substring(month.indexOf("\"month\""));
        assertTrue(month.contains("\"lucky_color\":\"" + text(R.id.tv_star_color) + "\""));
        assertTrue(month.contains("\"lucky_direction\":\"" + text(R.id.tv_star_luckyhour) + "\""));
        click(R.id.tv_star_year);
        String year = read("https://route.showapi.com/872-1?star=shuangyu&needYear=1");
        // Likewise cut at the year key before the shown values are compared.
        year = year.substring(year.indexOf("\"year\""));
        assertTrue(year.contains("\"lucky_num\":\"" + text(R.id.tv_star_num) + "\""));
        assertTrue(year.contains("\"lucky_direction\":\"" + text(R.id.tv_star_luckyhour) + "\""));
        assertTrue(year.contains("\"lucky_color\":\"" + text(R.id.tv_star_color) + "\""));
    }

    @Test
    public void horoscopeRepliesThatFail() throws Exception {
        launch();
        home();
        stubserver.ShowApiServer.failNext("872-1", 500);
        tap(14, R.id.btn_star_info);
        await(StarInfoFragment.class);
        // no sign's data yet: the tabs have nothing to show
        click(R.id.tv_star_month);
        settle(300);
        // the next sign's reply parses to nothing: again nothing to show, until a sign's data comes
        stubserver.ShowApiServer.failNext("872-1", 200);
        ViewPager vp = view(R.id.vp_star);
        vp.setCurrentItem(1);
        settle(300);
        click(R.id.tv_star_year);
        vp.setCurrentItem(2);
        // Once page 2's data arrives, its text shows.
        waitFor(() -> text(R.id.tv_star_all_yunshi).startsWith("双子座"));
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body as UTF-8 in one go; the stream is closed by try-with-resources.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void acrosticPoems() throws Exception {
        launch();
        home();
        tap(15, R.id.btn_start);
        // Starting with no head characters only shows a toast.
        assertEquals("请输入藏头字", toast());
        ((TextView) row(15).findViewById(R.id.et_poetry)).setText("我爱你");
        // The chosen option gives seven-character lines, checked on the first line.
        tap(15, R.id.rb_qi);
        tap(15, R.id.btn_start);
        await(CangtoushiFragment.class);
        TextView poem = item(view(R.id.recycler_view), 0).findViewById(R.id.tv_poetry);
        // The first poem starts with the first head character.
        assertTrue(poem.getText().toString().startsWith("我"));
        assertEquals(7, poem.getText().toString().split("\n")[0].length());
    }

    @Test
    public void copyPoem() throws Exception {
        launch();
        home();
        ((TextView) row(15).findViewById(R.id.et_poetry)).setText("春风");
        tap(15, R.id.btn_start);
        await(CangtoushiFragment.class);
        // Item 1 is used to show copying works beyond the first row.
        tap(item(view(R.id.recycler_view), 1).findViewById(R.id.btn_copy));
        assertEquals("复制成功", toast());
        // a reply that parses to nothing shows no poems
        back();
        stubserver.ShowApiServer.failNext("950-1", 200);
        tap(15, R.id.btn_start);
        await(CangtoushiFragment.class);
        settle(300);
        // With nothing parsed, the list never gets an adapter.
        assertEquals(null, ((RecyclerView) view(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void dailyQuote() throws Exception {
        launch();
        home();
        tap(4, R.id.lt_du);
        await(DuSoupFragment.class);
        waitFor(() -> text(R.id.tv_du).length() > 0);
        // The weekday label starts with the weekday word.
        assertTrue(text(R.id.tv_xingqi).startsWith("星期"));
        String first = text(R.id.tv_du);
        click(R.id.btn_confirm);
        // Another request replaces the quote.
        waitFor(() -> !text(R.id.tv_du).equals(first));
        // a reply that parses to nothing leaves the quote as it was
        String second = text(R.id.tv_du);
        stubserver.ShowApiServer.failNext("2170-1", 200);
        click(R.id.btn_confirm);
        settle(300);
        assertEquals(second, text(R.id.tv_du));
    }

    @Test
    public void loveStudy() throws Exception {
        launch();
        home();
        tap(4, R.id.lt_love_school);
        await(LoveStudyFragment.class);
        click(R.id.tv_trials_title);
        // getTextSize() is in pixels, so dividing by scaledDensity gives sp; the tapped title
        // should be 18sp, within 0.1.
        assertEquals(18f, ((TextView) view(R.id.tv_trials_title)).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.1f);
        click(R.id.img_back);
        await(MainPageFragment.class);
    }

    @Test
    public void loveTips() throws Exception {
        launch();
        home();
        tap(12, R.id.img_gift);
        await(BookMijiFragment.class);
        tap(item(view(R.id.recycler_view), 0));
        // Tapping a tip opens a dialog whose text starts with the WeChat prompt.
        assertTrue(((TextView) dialogView().findViewById(R.id.tv_wechat_num)).getText().toString().startsWith("领取微信："));
        tap(dialogView().findViewById(R.id.bt_copy));
        assertEquals("复制成功", toast());
    }

    @Test
    public void loveTipsRefreshAndRetryLoadMore() throws Exception {
        launch();
        home();
        tap(12, R.id.img_gift);
        await(BookMijiFragment.class);
        // The same refresh-then-retry check as the birthday list, on the tips endpoint.
        refreshFailsThenRetryPage(view(R.id.recycler_view), "cheats", 10, 12);
    }

    @Test
    public void askTutor() throws Exception {
        launch();
        login("13800000003");
        home();
        tap(4, R.id.lt_verbalzz_trick);
        await(MyQAFragment.class);
        waitFor(() -> text(R.id.tv_type).length() > 0);
        click(R.id.lt_period);
        tap(find(dialogView(), "恋爱期"));
        // Picking a period fills both the period and its type fields.
        waitFor(() -> "恋爱期".equals(text(R.id.tv_time)) && "相处技巧".equals(text(R.id.tv_type)));
        type(R.id.et_question, "她不回消息怎么办");
        click(R.id.btn_confirm);
        // A logged-in user's question is accepted with this toast.
        waitFor(() -> "提问成功，请耐心等待导师回复".equals(toast()));
        back();
        tap(4, R.id.lt_option_help);
        await(MyQAFragment.class);
        // The help shortcut opens the same fragment, and its list must have a row.
        item(view(R.id.recycler_view), 0);
    }

    @Test
    public void searchQuestions() throws Exception {
        launch();
        home();
        tap(4, R.id.lt_verbalzz_trick);
        await(MyQAFragment.class);
        // An empty keyword still searches and lists questions.
        type(R.id.et_keyword, "");
        click(R.id.tv_search);
        await(QASearchListFragment.class);
        View first = item(view(R.id.recycler_view), 0);
        // The read count ends with the "found it useful" suffix.
        assertTrue(((TextView) first.findViewById(R.id.tv_readcount)).getText().toString().endsWith("人觉得有用"));
        tap(first);
        await(WebViewFragment.class);
        assertEquals("问题详情", text(R.id.tv_topbar_title));
    }

    @Test
    public void questionSearchRefreshAndRetryLoadMore() throws Exception {
        launch();
        home();
        tap(4, R.id.lt_verbalzz_trick);
        await(MyQAFragment.class);
        type(R.id.et_keyword, "吵架");
        click(R.id.tv_search);
        await(QASearchListFragment.class);
        // The same refresh-then-retry check, on the Q&A list endpoint.
        refreshFailsThenRetryPage(view(R.id.recycler_view), "youaskianswer/list", 10, 12);
    }

    @Test
    public void periodQuestionsAndThumb() throws Exception {
        launch();
        home();
        tap(5, R.id.img_period_2);
        await(QuestionListFragment.class);
        ViewPager pager = view(R.id.id_viewpager);
        // The period image opens the pager on page 1.
        waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1);
        // The list sits inside the page fragment's view, so it is found by class there.
        RecyclerView list = find(((com.solridex.mint.adapter.PracticePageAdapter) pager.getAdapter()).getItem(1).getView(), RecyclerView.class);
        tap(item(list, 0).findViewById(R.id.img_goods));
        // A visitor's thumb tap only shows the login toast.
        assertEquals("未登录，请前往登录", toast());
        tap(item(list, 0));
        await(WebViewFragment.class);
    }

    @Test
    public void periodQuestionsRefreshAndRetryLoadMore() throws Exception {
        launch();
        home();
        tap(5, R.id.img_period_2);
        await(QuestionListFragment.class);
        ViewPager pager = view(R.id.id_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1);
        // Settling first lets page 1 finish its first load before refresh and retry are tested on
        // it.
        settle(300);
        RecyclerView list = find(((com.solridex.mint.adapter.PracticePageAdapter) pager.getAdapter()).getItem(1).getView(), RecyclerView.class);
        refreshFailsThenRetryPage(list, "youaskianswer/list", 10, 12);
    }

    @Test
    public void thumbCountsUp() throws Exception {
        launch();
        login("13800000005");
        home();
        tap(4, R.id.lt_verbalzz_trick);
        await(MyQAFragment.class);
        click(R.id.tv_search);
        await(QASearchListFragment.class);
        TextView count = item(view(R.id.recycler_view), 1).findViewById(R.id.tv_readcount);
        // The count is parsed from text such as 12 followed by the suffix, so a before of 12 must
        // become 13.
        int before = Integer.parseInt(count.getText().toString().replace("人觉得有用", ""));
        tap(item(view(R.id.recycler_view), 1).findViewById(R.id.img_goods));
        // The row is looked up again on each poll, since rebinding may replace the view.
        waitFor(() -> ((TextView) item(view(R.id.recycler_view), 1).findViewById(R.id.tv_readcount))
                .getText().toString().equals((before + 1) + "人觉得有用"));
    }

    /** Opens 有趣表白 and picks 更换图片 or 分享 from its menu. */
    private void confession(int menuItem) throws Exception {
        home();
        tap(4, R.id.lt_option_show);
        await(WebViewFragment.class);
        // The share button is visible on the confession page.
        assertEquals(View.VISIBLE, view(R.id.img_share).getVisibility());
        click(R.id.img_share);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is called directly through the shadow with the chosen item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuItem));
        settle(200);
    }

    @Test
    public void confessionUpload() throws Exception {
        launch();
        login("13800000003");
        confession(R.id.change_jpg);
        tap(find(dialogView(), "从相册选择"));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40 by 40 PNG is written to the cache directory to act as the picked image.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result goes straight to the top fragment; -1 is Activity.RESULT_OK.
        top().onActivityResult(2, -1, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> "上传成功".equals(toast()));
        WebView web = find(top().getView(), WebView.class);
        // After upload, the page loads a detail URL carrying the new head image.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("confession/detailPage?headSculpture="));
    }

    @Test
    public void confessionCameraUpload() throws Exception {
        launch();
        login("13800000003");
        // The camera permission is granted first, so choosing the camera starts it.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        confession(R.id.change_jpg);
        tap(find(dialogView(), "拍照"));
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // A JPEG is written to the output URI the camera intent asked for, as a camera would.
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is sent back to the activity, which passes it on to the page.
        shadowOf(activity).receiveResult(shot.intent, -1, new Intent());
        waitFor(() -> "上传成功".equals(toast()));
        WebView web = find(top().getView(), WebView.class);
        // A camera upload names its image with the love_ prefix.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("confession/detailPage?headSculpture=love_"));
    }

    @Test
    public void shareConfession() throws Exception {
        launch();
        confession(R.id.share);
        View share = dialogView();
        // The share dialog shows a QR code image.
        assertNotNull(((ImageView) share.findViewById(R.id.img_qr_code)));
        tap(share.findViewById(R.id.lt_qr_code_save));
        // A visitor cannot save the QR code.
        assertEquals("仅VIP可保存", toast());
        tap(share.findViewById(R.id.lt_wechat_share));
        assertEquals("您还未安装微信客户端", toast());
        // The WeChat share closes the dialog even when WeChat is missing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        login("13800000002");
        confession(R.id.share);
        tap(dialogView().findViewById(R.id.lt_qr_code_save));
        // The member account can save it.
        assertEquals("保存成功", toast());
    }
}
