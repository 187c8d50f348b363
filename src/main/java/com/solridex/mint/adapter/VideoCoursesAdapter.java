/*
 * Builds the home video course feed from HomeItemBean rows of three kinds: a placeholder banner
 * image, one large course card, and a grid with a tall left cell beside two stacked right cells.
 * The constructor measures the screen once and derives the heights that convert applies. Each
 * course cell stores its video link, showVip value and bean as view tags and registers click
 * targets. The host's item-child click listener can therefore act on the tapped view alone.
 * bindTopBanner sets up a banner carousel with one placeholder picture per entry.
 */
package com.solridex.mint.adapter;

import android.content.Context;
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

public class VideoCoursesAdapter extends BaseMultiItemQuickAdapter<HomeItemBean, BaseViewHolder> {
    /**
     * This field hides the library's own context field inside this class. It is set in the
     * constructor, so it is available for the screen measurements before any view holder exists,
     * and every convert call reads it.
     */
    private Context mContext;
    private RequestOptions options;
    /**
     * screenWidth and the three heights are only assigned in the constructor. A change in screen
     * width takes effect only in a newly built adapter.
     */
    private int screenWidth;
    private int BannerHeight;
    private int LeftImgHeight;
    private int LargeImgHeight;

    public VideoCoursesAdapter(Context context, List<HomeItemBean> data) {
        super(data);
        mContext = context;
        // 1: placeholder image, 4: large image, 6: three-cell grid
        addItemType(HomeItemBean.BANNER, R.layout.image_item);
        // Each registered type maps to one layout. The library reads the type from each
        // HomeItemBean and inflates the matching layout, and the switch in convert handles these
        // same three types.
        addItemType(HomeItemBean.GRID_LARGE_ITEM, R.layout.home_grid_large_item);
        addItemType(HomeItemBean.GRID_THREE_ITEM, R.layout.layout_three_grid_item);
        options = RequestOptions.bitmapTransform(new RoundedCorners(20)).placeholder(R.color.transparent);
        screenWidth = DensityUtil.getScreenWidth(mContext);
        // All heights derive from the screen width minus 24 dp. Example: at 1080 px, with 24 dp
        // equal to 72 px, imgWidth is 1008, so BannerHeight = 1008 / 4.7 = 214 (truncated),
        // LeftImgHeight = 1008 * 8 / 9 = 896 and LargeImgHeight = 1008 * 9 / 16 = 567.
        int imgWidth = screenWidth - DensityUtil.dip2px(context, 24);
        BannerHeight = (int) (imgWidth / 4.7);
        // Multiplying before dividing keeps integer precision; dividing first would make 8 / 9 and
        // 9 / 16 evaluate to 0.
        LeftImgHeight = imgWidth * 8 / 9;
        LargeImgHeight = imgWidth * 9 / 16;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItemBean item) {
        switch (helper.getItemViewType()) {
            case HomeItemBean.BANNER:
                // The cast needs img_placeholder's parent in image_item to be a LinearLayout;
                // otherwise it throws ClassCastException.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) helper.getView(R.id
                        .img_placeholder).getLayoutParams(); //取控件当前的布局参数
                linearParams.height = BannerHeight;// 控件的高强制设成BannerHeight
                helper.getView(R.id.img_placeholder).setLayoutParams(linearParams); //使设置好的布局参数应用到控件
                helper.setImageResource(R.id.img_placeholder, R.drawable.bg_placeholder_pic);
                // Taps on the placeholder are reported to the host's item-child click listener.
                helper.addOnClickListener(R.id.img_placeholder);
                break;
            case HomeItemBean.GRID_LARGE_ITEM:
                // GRID_LARGE_ITEM uses only the first grid entry; an empty list throws here.
                HomeListItemBean largeGridItem = item.gridItemBean.gridItemBeans.get(0);
                helper.setText(R.id.tv_grid_item_title, largeGridItem.title);
                helper.setText(R.id.tv_label, largeGridItem.type);
                helper.setText(R.id.tv_goods, largeGridItem.like + "");
                if (largeGridItem.likeStatus == 1) {
                    helper.setBackgroundRes(R.id.img_goods, R.drawable.icon_like_red);
                } else {
                    helper.setBackgroundRes(R.id.img_goods, R.drawable.icon_goods_normal);
                }
                // A new RelativeLayout.LayoutParams replaces the XML params outright. The width
                // becomes the full screen width and the height LargeImgHeight, with no rules or
                // margins carried over.
                helper.getView(R.id.img_large_picture).setLayoutParams(new RelativeLayout.LayoutParams
                        (screenWidth, LargeImgHeight));
                Glide.with(mContext).load(largeGridItem.picUrl).apply(options).into((ImageView) helper.getView(R.id
                        .img_large_picture));
                // Three tags sit on the same card: the plain tag is the video link, and the
                // showVip and videoInfo keys hold the VIP value and the whole bean. A click
                // handler given the card view can read all three.
                helper.setTag(R.id.rlt_grid_large, largeGridItem.videoLink);
                helper.setTag(R.id.rlt_grid_large, R.id.showVip, largeGridItem.showVip);
                helper.setTag(R.id.rlt_grid_large, R.id.videoInfo, largeGridItem);

                // Taps on the like area go to the host's item-child click listener.
                helper.addOnClickListener(R.id.rlt_like);
                break;
            case HomeItemBean.GRID_THREE_ITEM:
                // The left cell is filled only when the list is non-empty, yet the right cells
                // below read indices 1 and 2, so GRID_THREE_ITEM needs at least three entries.
                if (item.gridItemBean.gridItemBeans.size() > 0) {
                    helper.setVisible(R.id.rlt_left, true);
                    HomeListItemBean gridItemLeft = item.gridItemBean.gridItemBeans.get(0);
                    // Only the left picture gets an explicit size, half the screen wide and
                    // LeftImgHeight tall; the right pictures keep the sizes from the layout.
                    helper.getView(R.id.img_left_picture).setLayoutParams(new RelativeLayout.LayoutParams
                            (screenWidth / 2, LeftImgHeight));
                    Glide.with(mContext).load(gridItemLeft.picUrl).apply(options).into((ImageView) helper.getView(R
                            .id.img_left_picture));
                    helper.setText(R.id.tv_left_goods, gridItemLeft.like + "");
                    helper.setText(R.id.tv_grid_item_left_title, gridItemLeft.title);
                    helper.setText(R.id.tv_left_label, gridItemLeft.type);

                    helper.addOnClickListener(R.id.rlt_left);
                    helper.setTag(R.id.rlt_left, gridItemLeft.videoLink);
                    helper.setTag(R.id.rlt_left, R.id.showVip, gridItemLeft.showVip);
                    helper.setTag(R.id.rlt_left, R.id.videoInfo, gridItemLeft);

                    // likeStatus 1 gives the red icon and any other value the normal one. Setting
                    // the icon in both branches keeps a recycled cell from showing a previous
                    // bean's like state.
                    if (gridItemLeft.likeStatus == 1) {
                        helper.setBackgroundRes(R.id.img_left_goods, R.drawable.icon_like_red);
                    } else {
                        helper.setBackgroundRes(R.id.img_left_goods, R.drawable.icon_goods_normal);
                    }
                    helper.addOnClickListener(R.id.rlt_left_goods);
                }
                helper.setVisible(R.id.rlt_right_top, true);
                HomeListItemBean gridItemRightTop = item.gridItemBean.gridItemBeans.get(1);

                Glide.with(mContext).load(gridItemRightTop.picUrl).apply(options).into((ImageView) helper.getView(R
                        .id.img_right_top_picture));
                helper.setText(R.id.tv_right_top_goods, gridItemRightTop.like + "");
                helper.setText(R.id.tv_grid_item_right_top_title, gridItemRightTop.title);
                helper.setText(R.id.tv_right_top_label, gridItemRightTop.type);
                helper.addOnClickListener(R.id.rlt_right_top);
                // Uses the same tag scheme as the other cells: the link as the plain tag, with the
                // VIP value and the bean under the showVip and videoInfo keys.
                helper.setTag(R.id.rlt_right_top, gridItemRightTop.videoLink);
                helper.setTag(R.id.rlt_right_top, R.id.showVip, gridItemRightTop.showVip);
                helper.setTag(R.id.rlt_right_top, R.id.videoInfo, gridItemRightTop);

                if (gridItemRightTop.likeStatus == 1) {
                    helper.setBackgroundRes(R.id.img_right_top_goods, R.drawable.icon_like_red);
                } else {
                    helper.setBackgroundRes(R.id.img_right_top_goods, R.drawable.icon_goods_normal);
                }
                helper.addOnClickListener(R.id.rlt_right_top_goods);
                helper.setVisible(R.id.rlt_right_bottom, true);
                HomeListItemBean gridItemRightBottom = item.gridItemBean.gridItemBeans.get(2);

                Glide.with(mContext).load(gridItemRightBottom.picUrl).apply(options).into((ImageView) helper.getView
                        (R.id.img_right_bottom_picture));
                helper.setText(R.id.tv_right_bottom_goods, gridItemRightBottom.like + "");
                helper.setText(R.id.tv_grid_item_right_bottom_title, gridItemRightBottom.title);
                helper.setText(R.id.tv_right_bottom_label, gridItemRightBottom.type);
                helper.addOnClickListener(R.id.rlt_right_bottom);
                // The bottom-right cell repeats the top-right binding with the index-2 bean, so a
                // click handler treats all three cells alike.
                helper.setTag(R.id.rlt_right_bottom, gridItemRightBottom.videoLink);
                helper.setTag(R.id.rlt_right_bottom, R.id.showVip, gridItemRightBottom.showVip);
                helper.setTag(R.id.rlt_right_bottom, R.id.videoInfo, gridItemRightBottom);

                if (gridItemRightBottom.likeStatus == 1) {
                    helper.setBackgroundRes(R.id.img_right_bottom_goods, R.drawable.icon_like_red);
                } else {
                    helper.setBackgroundRes(R.id.img_right_bottom_goods, R.drawable.icon_goods_normal);
                }
                helper.addOnClickListener(R.id.rlt_right_bottom_goods);

                break;

        }

    }

    private void bindTopBanner(BaseViewHolder helper, HomeItemBean item) {
        List<BannerBean> banners = item.bannerList;
        // A null or empty list returns before the view is touched, so the Banner keeps whatever it
        // was showing.
        if (banners == null || banners.size() == 0) return;
        Banner bannerView = helper.getView(R.id.banner);
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, BannerHeight));
        bannerView.setImageLoader(new GlideImageLoader());
        // One placeholder drawable per banner entry keeps the carousel's page count equal to the
        // list size. For example, three BannerBeans give three identical pages, and the click
        // position then indexes that same list.
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            images.add(R.drawable.bg_placeholder_pic);
        }
        //设置图片集合
        bannerView.setImages(images);
        //banner设置方法全部调用完毕时最后调用
        bannerView.start();
        // Pages advance every 6000 ms.
        bannerView.setDelayTime(6000);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position is read against the same list the pages were built from, so
                // position 0 is the first BannerBean.
                int type = banners.get(position).type;
                String value = banners.get(position).value;
            }
        });
    }
}
