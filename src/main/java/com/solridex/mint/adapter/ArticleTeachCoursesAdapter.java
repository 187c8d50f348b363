/*
 * Drives a mixed list of article tutorials in which each HomeItemBean's view type decides how its
 * row is bound: a placeholder banner, a single article row, a large or three-cell grid, a section
 * title, or a question-time card. The constructor computes banner and grid picture sizes once from
 * the screen width, and every bind reuses them. Clickable views are registered through the base
 * adapter's child-click mechanism, with ids, video links and VIP flags stored as view tags for the
 * click handlers. Question-time cards share one counter that steps through five backgrounds.
 */
package com.solridex.mint.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.banner.GlideImageLoader;
import com.solridex.mint.model.BannerBean;
import com.solridex.mint.model.HomeItemBean;
import com.solridex.mint.model.HomeListItemBean;
import com.solridex.mint.utils.DensityUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 文章教程主页面适配器
 */
public class ArticleTeachCoursesAdapter extends BaseMultiItemQuickAdapter<HomeItemBean, BaseViewHolder> {
    /**
     * These rounded-corner (radius 20) Glide options are shared by every picture this adapter
     * loads.
     */
    private RequestOptions options;
    private Context mContext;
    /**
     * Pixel height of the banner row, derived in the constructor from the screen width.
     */
    private int BannerHeight;
    private int screenWidth;
    /**
     * Height of the left picture in a three-cell grid, which is eight ninths of the screen width.
     */
    private int LeftImgHeight;
    /**
     * Height of the full-width large grid picture, which gives a 16:9 frame.
     */
    private int LargeImgHeight;
    /**
     * Index into bgDrawable for the next question-time card. It advances each time such a card is
     * bound, not with the row position, so the background a card gets depends on the order in
     * which rows are bound.
     */
    private int QuestionPosition = 0;
    private int[] bgDrawable = new int[]{  R.drawable.icon_bachelordom_home,
            R.drawable.icon_courtship_home,
            R.drawable.icon_love_home,
            R.drawable.icon_lose_love_home,
            R.drawable.icon_after_marriage_home};

    public ArticleTeachCoursesAdapter(Context context, List<HomeItemBean> data) {
        super(data);
        mContext = context;
        // Only these four view types get a layout here, and each type constant maps to the layout
        // that the base adapter inflates for it.
        addItemType(HomeItemBean.BANNER, R.layout.image_item);
        addItemType(HomeItemBean.LIST_ITEM, R.layout.home_list_item);
        addItemType(HomeItemBean.TITLE_ITEM, R.layout.home_sort_title);
        addItemType(HomeItemBean.QUESTION_TIME_ITEM, R.layout.adapter_question_time);
        options = RequestOptions.bitmapTransform(new RoundedCorners(20))
                .placeholder(R.color.transparent);
        screenWidth = DensityUtil.getScreenWidth(mContext);
        // Worked example: with a 1080 px screen and dip2px returning 72, the cell width is 1008,
        // and 1008 / 4.7 ≈ 214.5, which the int cast truncates to 214.
        int screenCellWidth = screenWidth - DensityUtil.dip2px(context, 24);
        BannerHeight = (int) (screenCellWidth / 4.7); //手机屏幕广告位高度

        // On a 1080 px screen, integer math gives 1080 * 8 / 9 = 960 and 1080 * 9 / 16 = 607,
        // because the .5 is dropped.
        LeftImgHeight = screenWidth * 8 / 9;
        LargeImgHeight = screenWidth * 9 / 16;

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItemBean item) {
        // The row's view type picks the branch that binds it, and a type with no case leaves the
        // row unbound.
        switch (helper.getItemViewType()) {
            case HomeItemBean.BANNER:
                // The cast assumes the placeholder's parent is a LinearLayout. Its height is
                // forced to BannerHeight so that the banner keeps the computed proportions.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) helper.getView(R.id.img_placeholder).getLayoutParams();
                params.height = BannerHeight;
                helper.getView(R.id.img_placeholder).setLayoutParams(params);
                helper.setImageResource(R.id.img_placeholder, R.drawable.bg_placeholder_pic);
                // Registering the child click lets the adapter's item-child-click listener react
                // to taps on the banner image.
                helper.addOnClickListener(R.id.img_placeholder);
                break;
            case HomeItemBean.QUESTION_TIME_ITEM:
                // Resetting at 5 keeps the index inside the five-entry bgDrawable array, so cards
                // cycle through backgrounds 0, 1, 2, 3, 4, 0 and so on.
                if (QuestionPosition >= 5) {
                    QuestionPosition = 0;
                }
                // The bottom divider is hidden only on the final row of the whole list and is
                // shown on every other card.
                if (helper.getAdapterPosition() == getData().size() - 1) {
                    helper.setGone(R.id.view_buttom_line, false);
                } else {
                    helper.setGone(R.id.view_buttom_line, true);

                }
                helper.setImageResource(R.id.img_question_time,bgDrawable[QuestionPosition]);
                QuestionPosition++;
                // QUESTION_TIME_ITEM items need loveProblemTypeBean to be non-null, or this line throws.
                helper.setText(R.id.tv_time, item.loveProblemTypeBean.title);
                helper.setText(R.id.tv_time_explain, item.loveProblemTypeBean.remark);
                break;
            case HomeItemBean.LIST_ITEM:
                // A LIST_ITEM without a listItemBean binds nothing at all.
                if (item.listItemBean != null) {
                    helper.setText(R.id.tv_title_message, item.listItemBean.title);
                    helper.setText(R.id.tv_label, item.listItemBean.type);
                    helper.setText(R.id.tv_like, "" + item.listItemBean.like);
                    // The picture load runs only for a non-empty URL, so a null or empty URL skips
                    // it.
                    if (!TextUtils.isEmpty(item.listItemBean.picUrl))
                        Glide.with(mContext)
                                .load(item.listItemBean.picUrl)
                                .apply(options)
                                .into((ImageView) helper.getView(R.id.img_picture));
                    // A likeStatus of 1 shows the red heart, and any other value shows the normal
                    // icon.
                    if (item.listItemBean.likeStatus == 1) {
                        helper.setImageResource(R.id.img_like, R.drawable.icon_like_red);
                    } else {
                        helper.setImageResource(R.id.img_like, R.drawable.icon_goods_normal);
                    }
                    // The unkeyed tag carries the article id and the tag keyed by R.id.showVip
                    // carries the VIP flag. Both sit on the row view so that a click handler can
                    // read them.
                    helper.setTag(R.id.rlt_list_item, item.listItemBean.id);
                    helper.setTag(R.id.rlt_list_item, R.id.showVip, item.listItemBean.showVip);
                    helper.addOnClickListener(R.id.lt_like);
                }
                break;
            case HomeItemBean.GRID_LARGE_ITEM:
                // GRID_LARGE_ITEM needs at least one entry in gridItemBeans.
                HomeListItemBean bean1 = item.gridItemBean.gridItemBeans.get(0);
                helper.setText(R.id.tv_grid_item_title, bean1.title);
                helper.setText(R.id.tv_label, bean1.type);
                helper.setText(R.id.tv_goods, "" + bean1.like);
                if (bean1.likeStatus == 1) {
                    // The same rule as the list row applies: a likeStatus of 1 picks the red
                    // heart, used here as the background of img_goods.
                    helper.setBackgroundRes(R.id.img_goods, R.drawable.icon_like_red);
                } else {
                    helper.setBackgroundRes(R.id.img_goods, R.drawable.icon_goods_normal);
                }
                // The large picture is sized to the full screen width by LargeImgHeight, which is
                // 1080 × 607 on a 1080 px screen.
                helper.getView(R.id.img_large_picture).setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, LargeImgHeight));
                Glide.with(mContext)
                        .load(bean1.picUrl)
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.img_large_picture));
                // In grid cells the unkeyed tag holds the video link rather than an id.
                helper.setTag(R.id.rlt_grid_large, bean1.videoLink);
                helper.setTag(R.id.rlt_grid_large, R.id.showVip, bean1.showVip);
                helper.addOnClickListener(R.id.rlt_like);
                break;
            case HomeItemBean.GRID_THREE_ITEM:
                // The left cell is filled only when the list is non-empty. The right cells below
                // always read indexes 1 and 2, so GRID_THREE_ITEM needs at least three entries.
                if (item.gridItemBean.gridItemBeans.size() > 0) {
                    helper.setVisible(R.id.rlt_left, true);
                    HomeListItemBean bean = item.gridItemBean.gridItemBeans.get(0);
                    // The left picture takes half the screen width by LeftImgHeight, which is 540
                    // × 960 on a 1080 px screen.
                    helper.getView(R.id.img_left_picture).setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 2, LeftImgHeight));
                    Glide.with(mContext)
                            .load(bean.picUrl)
                            .apply(options)
                            .into((ImageView) helper.getView(R.id.img_left_picture));
                    helper.setText(R.id.tv_left_goods, "" + bean.like);
                    helper.setText(R.id.tv_grid_item_left_title, bean.title);
                    helper.setText(R.id.tv_left_label, bean.type);
                    helper.addOnClickListener(R.id.rlt_left);
                    helper.setTag(R.id.rlt_left, bean.videoLink);
                    helper.setTag(R.id.rlt_left, R.id.showVip, bean.showVip);
                    if (bean.likeStatus == 1) {
                        helper.setBackgroundRes(R.id.img_left_goods, R.drawable.icon_like_red);
                    } else {
                        helper.setBackgroundRes(R.id.img_left_goods, R.drawable.icon_goods_normal);
                    }
                    helper.addOnClickListener(R.id.rlt_left_goods);
                }

                helper.setVisible(R.id.rlt_right_top, true);
                // The two right cells repeat the left cell's binding steps for entries 1 and 2,
                // each with its own view ids.
                HomeListItemBean bean = item.gridItemBean.gridItemBeans.get(1);
                Glide.with(mContext)
                        .load(bean.picUrl)
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.img_right_top_picture));
                helper.setText(R.id.tv_right_top_goods, "" + bean.like);
                helper.setText(R.id.tv_grid_item_right_top_title, bean.title);
                helper.setText(R.id.tv_right_top_label, bean.type);
                helper.addOnClickListener(R.id.rlt_right_top);
                helper.setTag(R.id.rlt_right_top, bean.videoLink);
                helper.setTag(R.id.rlt_right_top, R.id.showVip, bean.showVip);
                if (bean.likeStatus == 1) {
                    helper.setBackgroundRes(R.id.img_right_top_goods, R.drawable.icon_like_red);
                } else {
                    helper.setBackgroundRes(R.id.img_right_top_goods, R.drawable.icon_goods_normal);
                }
                helper.addOnClickListener(R.id.rlt_right_top_goods);
                helper.setVisible(R.id.rlt_right_bottom, true);
                bean = item.gridItemBean.gridItemBeans.get(2);
                Glide.with(mContext)
                        .load(bean.picUrl)
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.img_right_bottom_picture));
                helper.setText(R.id.tv_right_bottom_goods, "" + bean.like);
                helper.setText(R.id.tv_grid_item_right_bottom_title, bean.title);
                helper.setText(R.id.tv_right_bottom_label, bean.type);
                helper.addOnClickListener(R.id.rlt_right_bottom);
                helper.setTag(R.id.rlt_right_bottom, bean.videoLink);
                helper.setTag(R.id.rlt_right_bottom, R.id.showVip, bean.showVip);
                if (bean.likeStatus == 1) {
                    helper.setBackgroundRes(R.id.img_right_bottom_goods, R.drawable.icon_like_red);
                } else {
                    helper.setBackgroundRes(R.id.img_right_bottom_goods, R.drawable.icon_goods_normal);
                }
                helper.addOnClickListener(R.id.rlt_right_bottom_goods);
                break;
            case HomeItemBean.TITLE_ITEM:
                // The title icon is chosen by an exact text match, and a title that matches
                // neither string leaves img_title unchanged.
                if (item.titleItemBean.titleName.equals("精选文章")) {
                    helper.setImageResource(R.id.img_title, R.drawable.icon_choiceness_article);
                } else if (item.titleItemBean.titleName.equals("聊天案例")) {
                    helper.setImageResource(R.id.img_title, R.drawable.icon_case_teaching);
                }
                // The title text is stored as the tag of rlt_title so that a click handler can
                // tell which section was tapped.
                helper.setTag(R.id.rlt_title, item.titleItemBean.titleName);
                break;
        }
    }

    /**
     * Builds a carousel from item.bannerList: it collects each banner's picUrl, loads them through
     * GlideImageLoader and starts playback. A null or empty list leaves the banner view untouched.
     */
    private void bindTopBanner(BaseViewHolder helper, final HomeItemBean item) {
        final List<BannerBean> data = item.bannerList;
        if (data != null && data.size() != 0) {
            Banner banner = helper.getView(R.id.banner);
            banner.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, BannerHeight));
            banner.setImageLoader(new GlideImageLoader());
            List<String> images = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                images.add(data.get(i).picUrl);
            }
            banner.setImages(images);
            banner.start();
            banner.setDelayTime(6000);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    int type = data.get(position).type;
                    String link = data.get(position).value;
                }
            });
        }
    }
}
