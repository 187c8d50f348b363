/*
 * Exercises the picture pages under Robolectric: the index pages reached from the home's option
 * row, their menu and grid children, the galleries, the picture screen activity and saving a
 * picture by long press. Helpers force RecyclerViews to lay out at 1080 by 2000, scroll a cell
 * into view before reading it, and report an empty grid as null so waits can simply test for null.
 * Paging is driven by scrolling to the last cell until load-more reaches an expected count.
 * Failures come from pointing the API host at a failing address, which is restored before the
 * footer's retry is tapped.
 */
package com.solridex.mint;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solridex.mint.activity.ShowGroupInfoActivity;
import com.solridex.mint.fragment.CircleeContentFragment;
import com.solridex.mint.fragment.CoupleAvatarMenuFragment;
import com.solridex.mint.fragment.ExhibitionFragment;
import com.solridex.mint.fragment.LoveAvatarContentFragment;
import com.solridex.mint.fragment.PicIndexFragment;
import com.solridex.mint.fragment.ShowGroupContentFragment;
import com.solridex.mint.fragment.ShowGroupIndexFragment;
import com.solridex.mint.fragment.ShowGroupMenuFragment;
import com.solridex.mint.fragment.WallpaperContentFragment;
import com.solridex.mint.fragment.WallpaperMenuFragment;
import com.solridex.mint.model.AvatarBean;
import com.solridex.mint.model.ExhibitionBean;
import com.solridex.mint.page.home.LoveTalkHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import me.yokeyword.fragmentation.SupportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture pages: the avatar / display-surface / wallpaper indexes, the galleries and saving a picture. */
public class PictureJobsTest extends AppTest {

    @Test
    public void avatarIndexPopupSwitchesMenusAndGrids() throws Exception {
        // img_emoji's index opens on the avatar menu and grid.
        Fragment pic = index(R.id.img_emoji);
        assertTrue(pic instanceof PicIndexFragment);
        assertEquals("头像表情", title());
        pick(pic, CoupleAvatarMenuFragment.class, LoveAvatarContentFragment.class, 1);
        // Reads the first cell's name after menu entry 1 has changed the grid.
        assertEquals("卡通情头01", text(row(grid(pic, LoveAvatarContentFragment.class), 0), R.id.tv_avatar_name));
        // Each popup item swaps the index's menu and grid; each wait checks the new title and that
        // the new grid type has data.
        popup(R.id.btn_show);
        waitFor(() -> "展示面".equals(title()) && grid(pic, ShowGroupContentFragment.class) != null);
        pick(pic, ShowGroupMenuFragment.class, ShowGroupContentFragment.class, 2);
        popup(R.id.btn_wallpaper);
        waitFor(() -> "壁纸".equals(title()) && grid(pic, WallpaperContentFragment.class) != null);
        pick(pic, WallpaperMenuFragment.class, WallpaperContentFragment.class, 1);
        popup(R.id.btn_biaoqing);
        waitFor(() -> "头像表情".equals(title()) && grid(pic, LoveAvatarContentFragment.class) != null);
    }

    @Test
    public void showIndexPicksATypeGrid() throws Exception {
        Fragment show = index(R.id.img_show);
        assertTrue(show instanceof ShowGroupIndexFragment);
        assertEquals("展示面", title());
        pick(show, ShowGroupMenuFragment.class, ShowGroupContentFragment.class, 2);
    }

    @Test
    public void showGridLoadsMoreAndOpensAPicture() throws Exception {
        Fragment show = index(R.id.img_show);
        RecyclerView grid = grid(show, ShowGroupContentFragment.class);
        all(grid, 24);
        // The show grid lays out four cells per row.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // true makes assertOpens compare the picPath extra with the item's imgUrl.
        assertOpens(grid, 5, R.id.lt_picture, true);
    }

    @Test
    public void showGridRetriesAFailedPage() throws Exception {
        Fragment show = index(R.id.img_show);
        waitFor(() -> grid(show, ShowGroupContentFragment.class) != null);
        // Menu entry 0 is tapped just before the failing host is set, so that type's first page is
        // already being requested.
        cell((RecyclerView) ((SupportFragment) show).findChildFragment(ShowGroupMenuFragment.class).getView().findViewById(R.id.recycler_view), 0).performClick();
        all(retryFailedPage(show, ShowGroupContentFragment.class, ERRORS), 24);
    }

    /**
     * With a grid's first page on its way, the pages after it fail (the API host is set to failing); once the
     * footer shows the failure, its retry is tapped with the host back up.
     */
    private static RecyclerView retryFailedPage(Fragment host, Class<? extends SupportFragment> type, String failing) throws Exception {
        Thread.sleep(500);
        apiHost(failing);
        waitFor(() -> grid(host, type) != null);
        RecyclerView grid = grid(host, type);
        BaseQuickAdapter adapter = (BaseQuickAdapter) grid.getAdapter();
        java.util.ArrayList<View> retry = new java.util.ArrayList<>();
        // Collects any view in the last cell carrying the failure text; the list is shared across
        // polls and only grows, so one match ends the wait.
        waitFor(() -> {
            cell(grid, adapter.getItemCount() - 1).findViewsWithText(retry, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT);
            return !retry.isEmpty();
        });
        // The toast tells the failure apart: the DOWN host gives a connection-failure text, any
        // other failing host an interface-missing text.
        assertTrue(String.valueOf(toast()).contains(DOWN.equals(failing) ? "网络连接失败" : "接口不存在"));
        apiHost(UP);
        // The failed footer is still the last cell, so tapping it retries the page.
        cell(grid, adapter.getItemCount() - 1).performClick();
        return grid;
    }

    @Test
    public void wallpaperGridLoadsMoreAndOpensAPicture() throws Exception {
        picPage(R.id.img_emoji);
        // Row 1 of the type list opens WallpaperContentFragment as the top fragment itself, so
        // grid is then called with a null type.
        row(laid(view(R.id.recycler_view_type)), 1).performClick();
        settle(200);
        assertTrue(top() instanceof WallpaperContentFragment);
        waitFor(() -> grid(top(), null) != null);
        RecyclerView grid = grid(top(), null);
        all(grid, 24);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // false makes assertOpens compare the picPath extra with the imageUrl field of an
        // ExhibitionBean; item 12 is an AvatarBean or ExhibitionBean, else the cast fails.
        assertOpens(grid, 12, R.id.lt_picture, false);
    }

    @Test
    public void wallpaperGridRetriesAFailedPage() throws Exception {
        picPage(R.id.img_emoji);
        row(laid(view(R.id.recycler_view_type)), 1).performClick();
        all(retryFailedPage(top(), null, DOWN), 24);
    }

    @Test
    public void avatarGridSavesALongPressedPicture() throws Exception {
        Fragment pic = index(R.id.img_emoji);
        RecyclerView grid = grid(pic, LoveAvatarContentFragment.class);
        all(grid, 24);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // assertOpens taps cell 3; the same cell is then long-pressed to save its picture.
        assertOpens(grid, 3, R.id.lt_avatar, false);
        save(cell(grid, 3).findViewById(R.id.lt_avatar), true);
    }

    @Test
    public void showGalleryRefreshesLoadsMoreAndOpensPictureText() throws Exception {
        RecyclerView grid = gallery();
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The gallery pages up to 72 pictures.
        final BaseQuickAdapter adapter = all(grid, 72);
        ExhibitionBean first = (ExhibitionBean) adapter.getData().get(0);
        // The refresh listener is read from SwipeRefreshLayout's private mListener by reflection
        // and called directly, so a refresh runs without a swipe gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // a reply that is no JSON (the host answers with web pages) brings nothing
        apiHost(com.solridex.mint.cst.CONFIG_COW.BASE_URL);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(view(R.id.id_swipefresh))).onRefresh();
        settle(300);
        apiHost(UP);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(view(R.id.id_swipefresh))).onRefresh();
        // Checked right after the second refresh starts: the list is emptied before page 1
        // returns.
        assertEquals(0, adapter.getData().size());
        waitFor(() -> adapter.getData().size() >= 10 && !((SwipeRefreshLayout) view(R.id.id_swipefresh)).isRefreshing());
        // The reloaded first page begins with the same picture as before.
        assertEquals(first.imgUrl, ((ExhibitionBean) adapter.getData().get(0)).imgUrl);
        // the 展示面 gallery offers no saving: a long press shows nothing
        cell(grid, 0).findViewById(R.id.lt_picture).performLongClick();
        assertNull(dialog());
        row(grid, 0).findViewById(R.id.lt_picture).performClick();
        settle(200);
        assertTrue(top() instanceof CircleeContentFragment);
        assertEquals(first.content, text(top().getView(), R.id.tv_content));
    }

    @Test
    public void showGalleryRetriesAFailedPage() throws Exception {
        launch();
        login("13800000003");
        view(R.id.lt_show).performClick();
        // The gallery fragment holds its grid itself, hence the null type.
        all(retryFailedPage(top(), null, ERRORS), 72);
    }

    @Test
    public void pictureTextPageSavesOnConfirmOnly() throws Exception {
        row(gallery(), 1).findViewById(R.id.lt_picture).performClick();
        settle(200);
        View picture = view(R.id.img_large_picture);
        // Cancel first, which must leave the file count unchanged, then confirm, which must add a
        // file.
        save(picture, false);
        save(picture, true);
    }

    @Test
    public void stickerGalleryPagesAndSavesWithoutOpening() throws Exception {
        launch();
        // nothing in the app passes type 2, so the gallery is started the way its factory offers
        activity.start(ExhibitionFragment.newInstance(2));
        settle(200);
        Fragment gallery = top();
        assertEquals("表情包", title());
        waitFor(() -> grid(gallery, null) != null);
        RecyclerView grid = grid(gallery, null);
        // The sticker gallery pages to 72 pictures like the 展示面 gallery.
        all(grid, 72);
        cell(grid, 0).findViewById(R.id.lt_picture).performClick();
        settle(200);
        // Tapping a sticker opens nothing; the gallery stays on top.
        assertTrue(top() == gallery);
        save(cell(grid, 40).findViewById(R.id.lt_picture), true);
        // a reply that is no JSON (the host answers with web pages) brings nothing
        apiHost(com.solridex.mint.cst.CONFIG_COW.BASE_URL);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(view(R.id.id_swipefresh))).onRefresh();
        settle(300);
        // The failed refresh leaves the grid empty.
        assertEquals(0, ((BaseQuickAdapter) grid.getAdapter()).getData().size());
    }

    @Test
    public void pictureScreenShowsItsTextOrHidesIt() throws Exception {
        Fragment pic = index(R.id.img_emoji);
        RecyclerView grid = grid(pic, LoveAvatarContentFragment.class);
        // Read before the tap so the intent's content can be compared with this item.
        AvatarBean avatar = (AvatarBean) ((BaseQuickAdapter) grid.getAdapter()).getData().get(0);
        row(grid, 0).findViewById(R.id.lt_avatar).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The captured intent is used to build and set up the picture screen by hand.
        ShowGroupInfoActivity info = Robolectric.buildActivity(ShowGroupInfoActivity.class, intent).setup().get();
        TextView text = info.findViewById(R.id.tv_show_content);
        assertEquals(avatar.content, text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        info.findViewById(R.id.lt_back).performClick();
        assertTrue(info.isFinishing());
        // Without the content extra the text view is hidden.
        intent.removeExtra("content");
        info = Robolectric.buildActivity(ShowGroupInfoActivity.class, intent).setup().get();
        assertEquals(View.GONE, info.findViewById(R.id.tv_show_content).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the home option row's picture page (表情包 or 展示面). */
    private void picPage(int option) throws Exception {
        launch();
        LoveTalkHomeFragment home = ((SupportFragment) top()).findChildFragment(LoveTalkHomeFragment.class);
        RecyclerView rv = home.getView().findViewById(R.id.recyclerView);
        // The picture options sit in the home list's last row, which cell scrolls into view.
        cell(rv, rv.getAdapter().getItemCount() - 1).findViewById(option).performClick();
        settle(200);
    }

    /** The picture page's index (menu + grid), opened with the top bar's more icon. */
    private Fragment index(int option) throws Exception {
        picPage(option);
        click(R.id.img_topbar_more);
        return top();
    }

    /** The 展示面 gallery, from the 我的 page's row. */
    private RecyclerView gallery() throws Exception {
        launch();
        login("13800000003");
        click(R.id.lt_show);
        assertTrue(top() instanceof ExhibitionFragment);
        assertEquals("展示面", title());
        waitFor(() -> grid(top(), null) != null);
        return grid(top(), null);
    }

    private void popup(int item) throws Exception {
        click(R.id.img_topbar_more);
        // The item is looked up in the content of the newest popup window the application has
        // shown.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        settle(200);
    }

    /** Taps entry i of the host's menu and waits for the content grid to show other pictures. */
    private void pick(Fragment host, Class<? extends SupportFragment> menu, Class<? extends SupportFragment> content, int i) throws Exception {
        waitFor(() -> grid(host, content) != null);
        // The first picture's URL is captured before the tap; the wait ends only when the grid has
        // data and a different first URL, so an entry whose first picture matches would time out.
        String before = first(grid(host, content));
        cell((RecyclerView) ((SupportFragment) host).findChildFragment(menu).getView().findViewById(R.id.recycler_view), i).performClick();
        waitFor(() -> grid(host, content) != null && !before.equals(first(grid(host, content))));
    }

    /** The grid of the host's newest child of that type (or of the host itself), laid out; null while empty. */
    private static RecyclerView grid(Fragment host, Class<? extends SupportFragment> type) {
        // A null type means the host itself holds the grid; otherwise its child of that type does.
        Fragment f = type == null ? host : ((SupportFragment) host).findChildFragment(type);
        RecyclerView rv = f == null || f.getView() == null ? null : laid(f.getView().findViewById(R.id.recycler_view));
        // An empty adapter counts as no grid, which is what lets waits test for null.
        return rv == null || ((BaseQuickAdapter) rv.getAdapter()).getData().isEmpty() ? null : rv;
    }

    private static String first(RecyclerView rv) {
        Object item = ((BaseQuickAdapter) rv.getAdapter()).getData().get(0);
        // Avatar items are keyed by imageUrl and exhibition items by imgUrl; any other item type
        // fails the cast.
        return item instanceof AvatarBean ? ((AvatarBean) item).imageUrl : ((ExhibitionBean) item).imgUrl;
    }

    /** Scrolls to the grid's end until load-more has brought all n pictures. */
    private static BaseQuickAdapter all(RecyclerView grid, int n) throws Exception {
        BaseQuickAdapter adapter = (BaseQuickAdapter) grid.getAdapter();
        // Each round scrolls to the last cell, which triggers load-more, and waits for the count
        // to pass its previous value.
        while (adapter.getData().size() < n) {
            int had = adapter.getData().size();
            waitFor(() -> cell(grid, adapter.getItemCount() - 1) != null && adapter.getData().size() > had);
        }
        // Catches overshooting: 20 loaded plus a page of 10 gives 30, which fails against n = 24.
        assertEquals(n, adapter.getData().size());
        return adapter;
    }

    /** Taps cell i and checks the picture screen is started with that picture and its text. */
    private void assertOpens(RecyclerView grid, int i, int cell, boolean imgUrl) {
        Object item = ((BaseQuickAdapter) grid.getAdapter()).getData().get(i);
        cell(grid, i).findViewById(cell).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowGroupInfoActivity.class.getName(), intent.getComponent().getClassName());
        // Avatar items always use imageUrl; the imgUrl flag only decides the ExhibitionBean field.
        String url = item instanceof AvatarBean ? ((AvatarBean) item).imageUrl
                : imgUrl ? ((ExhibitionBean) item).imgUrl : ((ExhibitionBean) item).imageUrl;
        assertEquals(url, intent.getStringExtra("picPath"));
        assertEquals(item instanceof AvatarBean ? ((AvatarBean) item).content : ((ExhibitionBean) item).content,
                intent.getStringExtra("content"));
    }

    /** Long-presses the picture, answers "是否保存图片", and checks whether a picture file was written. */
    private void save(View picture, boolean confirm) throws Exception {
        // Counts the files in the picture directory before the long press.
        final int before = saved();
        picture.performLongClick();
        settle(100);
        assertEquals("是否保存图片", ((TextView) dialog().findViewById(R.id.tv_confirm_content)).getText().toString());
        dialog().findViewById(confirm ? R.id.tv_confirm_ok : R.id.tv_confirm_cancel).performClick();
        if (confirm) {
            waitFor(() -> saved() > before);
        } else {
            // On cancel nothing can be awaited, so after 500 ms the count must be unchanged.
            settle(500);
            assertEquals(before, saved());
        }
        // Either answer must close the confirm dialog.
        assertNull(dialog());
    }

    private static int saved() {
        // A missing directory lists as null and counts as zero.
        String[] files = new File(Environment.getExternalStorageDirectory(), "LoveHelpImage").list();
        return files == null ? 0 : files.length;
    }

    private static Dialog dialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a showing dialog with a tv_confirm_content view counts, so other dialogs are
            // ignored; null when none matches.
            if (d.isShowing() && d.findViewById(R.id.tv_confirm_content) != null) {
                return d;
            }
        }
        return null;
    }

    private String title() {
        return text(top().getView(), R.id.tv_topbar_title);
    }

    private static RecyclerView laid(View v) {
        RecyclerView rv = (RecyclerView) v;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // The 2000-pixel height is shorter than the 4000 used in the pay tests, so distant cells
        // need scrolling.
        rv.layout(0, 0, 1080, 2000);
        return rv;
    }

    /** Cell i of a grid, scrolled into view. */
    private static View cell(RecyclerView grid, int i) {
        // Scrolling first gives a far position, such as 40, a view holder once the grid is laid
        // out.
        grid.scrollToPosition(i);
        return row(laid(grid), i);
    }

    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // Null when the position has no bound holder, which waits use as "not yet".
        return h == null ? null : h.itemView;
    }

    private static String text(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        // Null if the root is null, the id is absent or the view is not a TextView.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
