/*
 * Robolectric tests that drive the new home tab from start to end. Each test calls launch(), then
 * goes from the home list into category chips, the hot-search page, phrase lists and picture pages
 * by clicking real views. Each checks the fragment on top, its arguments, toasts and confirm
 * dialogs. The private helpers at the end carry the shared steps: home() finds the home list and
 * waits for its seven rows, chip() and openHotSearch() navigate from it, and phrases() waits for
 * the phrase list. laid() forces a tall layout so row() can reach view holders by position.
 */
package com.solridex.mint;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.utils.timer.DateUtils;
import com.solridex.mint.activity.ShowGroupInfoActivity;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.ShowGroupContentFragment;
import com.solridex.mint.fragment.WallpaperContentFragment;
import com.solridex.mint.fragment.WebViewFragment;
import com.solridex.mint.model.VerbalTrickListItemBean;
import com.solridex.mint.page.home.HotSearchListFragment;
import com.solridex.mint.page.home.LoveTalkHomeFragment;
import com.solridex.mint.page.home.TalkContentListFragment;
import com.solridex.mint.page.user.LoginViewFragment;
import com.solridex.mint.page.user.OpenVipFragment;
import com.solridex.mint.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import me.yokeyword.fragmentation.SupportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (首页): categories, hot search, phrase lists and picture pages. */
public class HomeJobsTest extends AppTest {

    /**
     * The account that tests needing search rights log in with. The tests that use it expect
     * searches to go through without the membership dialog.
     */
    private static final String VIP = "13800000002";

    @Test
    public void homeShowsBannerSearchAndCategoryCards() throws Exception {
        launch();
        RecyclerView rv = home();
        // The banner's first child is cast as the pager, so a non-zero child count means banner
        // pages were bound.
        ViewGroup pager = (ViewGroup) ((ViewGroup) row(rv, 0).findViewById(R.id.banner)).getChildAt(0);
        assertTrue(pager.getChildCount() > 0);
        assertEquals("超百万女生说的话在这里搜索", ((TextView) row(rv, 1).findViewById(R.id.et_search)).getHint().toString());
        assertEquals("开场搭讪", text(row(rv, 2), R.id.tv_title));
        assertEquals("第一句话就让她记住你", text(row(rv, 2), R.id.tv_remark));
        // Row 2 is a category card with its own nested chip list, which must be laid out on its
        // own before its first chip has a view holder.
        assertEquals("趣味开场", text(row(laid(row(rv, 2).findViewById(R.id.recycler_view)), 0), R.id.tv_verbal_trick_child));
        // Row 5 is another category card; the last of the seven rows is the option row used by the
        // picture-page tests.
        assertEquals("化解危机", text(row(rv, 5), R.id.tv_title));
    }

    @Test
    public void bannerOpensArticle() throws Exception {
        launch();
        ViewGroup pager = (ViewGroup) ((ViewGroup) row(home(), 0).findViewById(R.id.banner)).getChildAt(0);
        // A click on the first pager page stands in for a tap on the first banner.
        pager.getChildAt(0).performClick();
        settle(200);
        assertTrue(top() instanceof WebViewFragment);
        assertEquals("内容详情", text(top().getView(), R.id.tv_topbar_title));
        assertEquals("10001", top().getArguments().getString("id"));
        // The banner item's id is passed both alone and appended to ARTICLE_URL, so id 10001
        // yields ARTICLE_URL + "10001".
        assertEquals(CONFIG_COW.ARTICLE_URL + "10001", top().getArguments().getString("webUrl"));
    }

    @Test
    public void chipOpensPhraseList() throws Exception {
        launch();
        // chip(3, 0) taps the first chip of the category card in home row 3 and waits for the
        // phrase list it opens.
        RecyclerView list = chip(3, 0);
        assertEquals("35604736376926", top().getArguments().getString("categoryId"));
        // data() counts adapter data items, and the first of these is the search header, so 11 or
        // more means at least ten phrase groups.
        assertTrue(data(list) >= 11);
        assertTrue(text(row(list, 1), R.id.tv_title).length() > 0);
    }

    @Test
    public void searchRowOpensHotSearch() throws Exception {
        launch();
        openHotSearch();
        // The flow layout holds one child per hot tag.
        assertEquals(8, ((ViewGroup) view(R.id.flt_explain)).getChildCount());
        RecyclerView words = laid(view(R.id.recycler_view));
        assertEquals(5, words.getAdapter().getItemCount());
        assertEquals("打压推位", text(row(words, 1), R.id.tv_title));
        // All non-digits are stripped, and the digits are put back into the expected sentence, so
        // this passes for any count as long as the label has exactly that form.
        String num = text(top().getView(), R.id.tv_hotsearch_num).replaceAll("\\D", "");
        assertEquals("近日已更新" + num + "条话术", text(top().getView(), R.id.tv_hotsearch_num));
        // The count is kept under its own key per day and shown again on the next visit.
        String day = DateUtils.getCurDateStr("yyyy-MM-dd");
        // The key is the current date in yyyy-MM-dd followed by HotsearchNum, so a new day starts
        // a fresh count.
        assertEquals(Integer.parseInt(num), SPUtils.get(activity, day + "HotsearchNum", 0));
        assertEquals(0, SPUtils.get(activity, day + "member", 0));
        activity.onBackPressed();
        openHotSearch();
        // After going back and reopening, the label must show the same stored number.
        assertEquals("近日已更新" + num + "条话术", text(top().getView(), R.id.tv_hotsearch_num));
    }

    @Test
    public void fuzzySearchAsksForRatingThenNeedsLogin() throws Exception {
        launch();
        openHotSearch();
        type(R.id.et_search, "在干嘛");
        click(R.id.tv_search);
        // The first search shows the rating request before anything else.
        assertEquals("小编制作不易，麻烦各位小主进行评价！", dialogText());
        // The cancel button of this dialog is the one that opens the market page, as the next
        // assertion shows.
        tapDialog(R.id.tv_confirm_cancel);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI is built from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // A second tap gets past the rating dialog but, with no login, sends the user to the login
        // page with a toast.
        click(R.id.tv_search);
        assertTrue(top() instanceof LoginViewFragment);
        assertEquals("暂未登录,请登录后查询！", toast());
        login("13800000004");
        // After logging in, the app returns to the hot-search page rather than to home.
        assertTrue(top() instanceof HotSearchListFragment);
        click(R.id.tv_search);
        assertTrue(top() instanceof TalkContentListFragment);
        assertEquals("在干嘛", top().getArguments().getString("word"));
        // Once rated, no confirm dialog reappears on later searches; dialogText() only counts
        // dialogs still showing.
        assertNull(dialogText());
    }

    @Test
    public void accurateSearchWithRights() throws Exception {
        launch();
        login(VIP);
        // tab(0) brings the home tab back so openHotSearch() can read the home list.
        tab(0);
        openHotSearch();
        click(R.id.tv_accurate_search);
        // Accurate search with an empty box only shows the hint toast and stays put.
        assertEquals("请输入妹子说的话搜索聊天话术", toast());
        type(R.id.et_search, "晚安");
        click(R.id.tv_search);
        assertTrue(top() instanceof TalkContentListFragment);
        // The results header echoes the searched word in its search box.
        assertEquals("晚安", text(row(phrases(), 0), R.id.et_search));
    }

    @Test
    public void hotTagAndHotWordOpenResults() throws Exception {
        launch();
        login(VIP);
        tab(0);
        openHotSearch();
        ((ViewGroup) view(R.id.flt_explain)).getChildAt(1).findViewById(R.id.tv_search_item).performClick();
        settle(200);
        assertEquals("幽默调侃", top().getArguments().getString("word"));
        assertTrue(text(row(phrases(), 1), R.id.tv_title).contains("幽默调侃"));
        activity.onBackPressed();
        settle(200);
        // Row 0 of the hot-word list opens its own word's results.
        row(laid(view(R.id.recycler_view)), 0).performClick();
        settle(200);
        assertEquals("开场白", top().getArguments().getString("word"));
        assertTrue(text(row(phrases(), 1), R.id.tv_title).contains("开场白"));
    }

    @Test
    public void phraseListShowsGroupsAndLoadsMore() throws Exception {
        launch();
        RecyclerView list = chip(2, 0);
        View header = row(list, 0);
        // The list header offers the fuzzy search button even to a visitor.
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_fuzzy_search).getVisibility());
        // Row 1 is a phrase group whose lines sit in their own nested list.
        RecyclerView lines = laid(row(list, 1).findViewById(R.id.recycler_view));
        assertTrue(lines.getAdapter().getItemCount() > 1);
        assertTrue(text(row(lines, 0), R.id.tv_content).length() > 0);
        // Scrolling to the end loads one more page, bringing the data count to exactly 13.
        loadMore(list, 13);
    }

    @Test
    public void listLoadsAfterFailures() throws Exception {
        launch();
        // The rights call refused: the list still loads.
        server.refuseNext("rights/words/switch", 1001);
        RecyclerView list = chip(2, 0);
        // No connection: the footer offers a retry, which loads the same page.
        apiHost(DOWN);
        // Row 11 is the footer after the first page; its second child is the retry view that
        // becomes visible after a failed load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> row(laid(list), 11) != null && ((ViewGroup) row(list, 11)).getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败", toast());
        apiHost(UP);
        // Clicking the footer retries, and a count of 13 means the same next page arrived once.
        row(list, 11).performClick();
        waitFor(() -> data(laid(list)) == 13);
        // Scrolling while a refresh loads meets no stale rows; an HTTP error stops the spinner.
        SwipeRefreshLayout refresh = view(R.id.verbal_refresh);
        // SwipeRefreshLayout keeps its refresh listener in a private field with no getter, so
        // reflection is used to fire a refresh directly.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // A screen-sized layout, unlike laid()'s 20000-pixel one, leaves content below the fold so
        // scrollBy really moves the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollBy(0, 5000);
        apiHost(ERRORS);
        // The spinner is set first, as a user pull would do, so the test can later see it cleared.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        // Scrolling back while the refresh is in flight rebinds rows during the reload.
        list.scrollBy(0, -5000);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void searchInsideList() throws Exception {
        launch();
        login(VIP);
        tab(0);
        RecyclerView list = chip(2, 0);
        // The header's keyword must equal the searched text before the results are read.
        search(list, R.id.tv_accurate_search, "我睡了", "我睡了");
        // Six data items are the header plus five matches, each checked below.
        assertEquals(6, data(laid(list)));
        for (int i = 1; i < 6; i++) {
            assertEquals("我睡了，晚安", text(row(list, i), R.id.tv_title));
        }
    }

    @Test
    public void longPressCopiesFreeLinesOnly() throws Exception {
        launch();
        RecyclerView list = chip(2, 0);
        View line = row(laid(row(list, 1).findViewById(R.id.recycler_view)), 1);
        line.performLongClick();
        assertEquals("复制成功", toast());
        // The clipboard is read from the application context, where the copied text is checked.
        ClipboardManager clip = (ClipboardManager) activity.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(line, R.id.tv_content), clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy icon does the same as a long press.
        View other = row(laid(row(list, 2).findViewById(R.id.recycler_view)), 0);
        other.findViewById(R.id.img_copy).performClick();
        assertEquals(text(other, R.id.tv_content), clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The first line of group 4 is member-only, so a long press opens the membership dialog
        // instead of copying.
        row(laid(row(list, 4).findViewById(R.id.recycler_view)), 0).performLongClick();
        assertEquals("开通会员即可使用", dialogText());
        tapDialog(R.id.tv_confirm_ok);
        assertTrue(top() instanceof OpenVipFragment);
    }

    @Test
    public void listAnswers1006WithMembershipDialog() throws Exception {
        launch();
        // A freshly registered account has no rights.
        register();
        tab(0);
        openHotSearch();
        type(R.id.et_search, "趣味开场");
        click(R.id.tv_search);
        // Cancelling the rating dialog clears it so the next tap runs the search.
        tapDialog(R.id.tv_confirm_cancel);
        click(R.id.tv_search);
        RecyclerView list = phrases();
        // The first page arrives in full: 11 data items.
        assertEquals(11, data(list));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Asking for the next page brings the membership dialog instead of rows, and the count
        // stays at 11.
        waitFor(() -> laid(list) != null && "开通会员即可查看全部搜索结果".equals(dialogText()));
        assertEquals(11, data(list));
    }

    @Test
    public void optionRowOpensPicturePagesAndHelp() throws Exception {
        launch();
        RecyclerView rv = home();
        // The option row is always the last home row.
        View options = row(rv, rv.getAdapter().getItemCount() - 1);
        // text() returns null for anything but a TextView, so img_show must be a text view with
        // this label.
        assertEquals("展示面", text(options, R.id.img_show));
        options.findViewById(R.id.img_emoji).performClick();
        settle(200);
        assertEquals("聊天表情包", text(top().getView(), R.id.tv_topbar_title));
        activity.onBackPressed();
        settle(200);
        options.findViewById(R.id.img_show).performClick();
        settle(200);
        assertEquals("恋爱展示面", text(top().getView(), R.id.tv_topbar_title));
        activity.onBackPressed();
        settle(200);
        options.findViewById(R.id.img_help).performClick();
        settle(200);
        assertTrue(top() instanceof WebViewFragment);
        assertEquals("使用帮助", text(top().getView(), R.id.tv_topbar_title));
    }

    @Test
    public void picturePagesOpenCategoriesAndPreviews() throws Exception {
        launch();
        // Both picture modes run from a fresh home list, since each pass ends back on home.
        for (int mode : new int[]{R.id.img_show, R.id.img_emoji}) {
            RecyclerView rv = home();
            row(rv, rv.getAdapter().getItemCount() - 1).findViewById(mode).performClick();
            settle(200);
            final RecyclerView types = view(R.id.recycler_view_type), sections = view(R.id.recycler_view);
            // Types and sections come from separate replies; equal non-zero counts mean one
            // section per type and both loaded.
            waitFor(() -> types.getAdapter() != null && sections.getAdapter() != null
                    && data(sections) == data(types) && data(types) > 0);
            laid(types);
            laid(sections);
            RecyclerView previews = laid(row(sections, 0).findViewById(R.id.recycler_view));
            row(previews, 0).performClick();
            // A preview tap starts ShowGroupInfoActivity with a non-empty picPath extra.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShowGroupInfoActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getStringExtra("picPath").length() > 0);
            row(types, 0).performClick();
            settle(200);
            // The first type opens the content fragment that matches the mode.
            assertTrue((mode == R.id.img_show ? ShowGroupContentFragment.class : WallpaperContentFragment.class).isInstance(top()));
            // Two back presses leave the content page and then the picture page, returning to home
            // for the next pass.
            activity.onBackPressed();
            activity.onBackPressed();
            settle(200);
        }
    }

    @Test
    public void withoutRightsSearchesOpenMembershipDialog() throws Exception {
        launch();
        openHotSearch();
        // A visitor's accurate search goes to login first.
        click(R.id.tv_accurate_search);
        assertTrue(top() instanceof LoginViewFragment);
        assertEquals("暂未登录,请登录后查询！", toast());
        activity.onBackPressed();
        settle(200);
        ((ViewGroup) view(R.id.flt_explain)).getChildAt(0).findViewById(R.id.tv_search_item).performClick();
        // A hot tag without rights shows the membership dialog rather than results.
        assertEquals("开通会员即可使用", dialogText());
        tapDialog(R.id.tv_confirm_ok);
        assertTrue(top() instanceof OpenVipFragment);
        // Two back presses leave the open-VIP page and the hot-search page.
        activity.onBackPressed();
        activity.onBackPressed();
        settle(200);
        // Registered but without rights, the accurate search hits the same dialog.
        register();
        tab(0);
        openHotSearch();
        type(R.id.et_search, "晚安");
        click(R.id.tv_accurate_search);
        assertEquals("开通会员即可使用", dialogText());
        tapDialog(R.id.tv_confirm_ok);
        assertTrue(top() instanceof OpenVipFragment);
        activity.onBackPressed();
        settle(200);
        // A hot-word row also asks for membership, and the hot-search page stays on top.
        row(laid(view(R.id.recycler_view)), 2).performClick();
        assertEquals("开通会员即可使用", dialogText());
        assertTrue(top() instanceof HotSearchListFragment);
    }

    @Test
    public void newSearchRestartsPagingAndEmptySearchShowsNotice() throws Exception {
        launch();
        login(VIP);
        tab(0);
        RecyclerView list = chip(2, 0);
        // The same search is run twice, each followed by a load-more. Each search restarts at the
        // first page, so the count reaches 13 both times instead of growing.
        for (int i = 0; i < 2; i++) {
            search(list, R.id.tv_fuzzy_search, "趣味开场", "趣味开场");
            loadMore(list, 13);
        }
        // No result: one retry with no keyword shows all phrases; a second miss shows the notice.
        search(list, R.id.tv_fuzzy_search, "没有这句话", "");
        search(list, R.id.tv_fuzzy_search, "没有这句话", "没有这句话");
        // The header plus one notice row.
        assertEquals(2, data(laid(list)));
        assertEquals("目前这句话暂时没有录入进去\n话术每天都会更新，请明天再来搜索!", text(row(list, 1), R.id.tv_empty));
    }

    // ---------------------------------------------------------------- helpers

    private RecyclerView home() throws Exception {
        // The home list lives in a child fragment of the top fragment, so it is looked up through
        // findChildFragment.
        LoveTalkHomeFragment home = ((SupportFragment) top()).findChildFragment(LoveTalkHomeFragment.class);
        final RecyclerView rv = home.getView().findViewById(R.id.recyclerView);
        // Seven data items is the full home list; tests reach rows by fixed positions, so a
        // partial list would misread them.
        waitFor(() -> data(rv) == 7);
        return laid(rv);
    }

    private void openHotSearch() throws Exception {
        row(home(), 1).findViewById(R.id.search_item).performClick();
        settle(300);
        // The search row must open the hot-search fragment, or every test built on this step stops
        // here.
        assertTrue(top() instanceof HotSearchListFragment);
    }

    /** Taps chip {@code index} of the category card at home row {@code card}; returns the phrase list. */
    private RecyclerView chip(int card, int index) throws Exception {
        // The card's nested chip list is laid out before the chip lookup, since its holders are
        // not bound otherwise.
        row(laid(row(home(), card).findViewById(R.id.recycler_view)), index).findViewById(R.id.tv_verbal_trick_child).performClick();
        settle(200);
        return phrases();
    }

    private RecyclerView phrases() throws Exception {
        assertTrue(top() instanceof TalkContentListFragment);
        final RecyclerView list = view(R.id.recyclerView);
        // More than one data item is needed because the header alone counts as one.
        waitFor(() -> data(list) > 1);
        settle(300);
        return laid(list);
    }

    /** Types into the list's search header and taps the button; waits for the reply whose header shows {@code head}. */
    private void search(final RecyclerView list, int button, String word, final String head) throws Exception {
        ((TextView) row(laid(list), 0).findViewById(R.id.et_search)).setText(word);
        row(list, 0).findViewById(button).performClick();
        // A count check alone would pass on the previous results, so the wait also requires the
        // header keyword to equal head.
        waitFor(() -> data(list) > 1 && head.equals(((VerbalTrickListItemBean) adapter(list).getData().get(0)).keyWord));
        settle(300);
    }

    private void loadMore(final RecyclerView list, final int items) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The wait ends once the data count equals items exactly. The assertion after settling
        // shows no further page arrived meanwhile.
        waitFor(() -> data(laid(list)) == items);
        settle(300);
        assertEquals(items, data(laid(list)));
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    private static int data(RecyclerView rv) {
        // Returns -1 when no adapter is set yet, so waits on positive counts keep waiting.
        return adapter(rv) == null ? -1 : adapter(rv).getData().size();
    }

    /** Registers a new phone (no rights) through the app's own registration page. */
    private void register() throws Exception {
        // Builds 139 plus the low eight digits of nanoTime, zero-padded. A nanoTime of
        // 123456789012 gives 13956789012, so repeated runs rarely reuse a number.
        final String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        tab(3);
        click(R.id.tv_reg);
        type(R.id.et_mobile_No, phone);
        click(R.id.tv_checkNo);
        // The SMS code is read from the test server's record for this phone once it exists.
        waitFor(() -> server.lastSmsCode(phone) != null);
        type(R.id.et_check_No, server.lastSmsCode(phone));
        type(R.id.et_pwd, "123456");
        type(R.id.et_pwd_again, "123456");
        click(R.id.btn_red);
        // Registration counts as done when a login token is stored.
        waitFor(() -> !token().isEmpty());
        settle(300);
    }

    /** The text of the confirm dialog on screen, or null. */
    private static String dialogText() {
        Dialog d = dialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.tv_confirm_content)).getText().toString();
    }

    private static Dialog dialog() {
        Dialog found = null;
        // Keeps the last matching dialog in the list ShadowDialog returns, skipping ones no longer
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_confirm_content) != null) {
                found = d;
            }
        }
        return found;
    }

    private static void tapDialog(int id) throws Exception {
        // Assumes a confirm dialog is showing; tapping a button ends the dialog step.
        dialog().findViewById(id).performClick();
        settle(200);
    }

    private static RecyclerView laid(View v) {
        RecyclerView rv = (RecyclerView) v;
        // A 1080 by 20000 pixel layout makes the RecyclerView bind holders for many more rows than
        // a real screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // Null for positions that are not bound.
        return h == null ? null : h.itemView;
    }

    private static String text(View root, int id) {
        // Null when the root is null or the view is missing or not a TextView.
        View v = root == null ? null : root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
