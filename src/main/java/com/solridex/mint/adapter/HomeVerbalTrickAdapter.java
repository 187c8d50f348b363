/*
 * Binds a mixed home feed in which each LoveTalkItemBean carries its own ViewType. The constructor
 * registers six view types with their layouts through a MultiTypeDelegate, and convert switches on
 * the holder's view type to fill the matching layout. Banner rows pass their bannerList to
 * bindTopBanner, which feeds image URLs to a Banner widget. LIST_ITEM rows build a nested
 * three-column grid backed by the inner VerbalTrickItemAdapter. Taps on grid children and banner
 * pages go to the one VerbalTrickItemListener, while the other row types only register child view
 * ids with the base adapter's item child click handling.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.solvorio.rainbow.utils.timer.DateUtils;
import com.solridex.mint.R;
import com.solridex.mint.banner.GlideImageLoader;
import com.solridex.mint.model.BannerBean;
import com.solridex.mint.model.LoveTalkItemBean;
import com.solridex.mint.model.VerbalTrickPageBean;
import com.solridex.mint.utils.DensityUtil;
import com.solridex.mint.utils.SPUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class HomeVerbalTrickAdapter extends BaseQuickAdapter<LoveTalkItemBean, BaseViewHolder> {

    /**
     * Rounded-corner Glide options with a transparent placeholder, built once in the constructor
     * and reused for each LIST_ITEM header image.
     */
    private RequestOptions options;

    private VerbalTrickItemListener mVerbalTrickItemListener;

    private SupportActivity mContext;

    private int screenWidth;

    private int BannerHeight;


    /**
     * Indexed by list position in the LIST_ITEM case, wrapping after the last entry.
     */
    private int[] bgSpeech = {R.drawable.bg_speech_head_1, R.drawable.bg_speech_head_2, R.drawable.bg_speech_head_3, R.drawable.bg_speech_head_4, R.drawable.bg_speech_head_5
            , R.drawable.bg_speech_head_6, R.drawable.bg_speech_head_7, R.drawable.bg_speech_head_8, R.drawable.bg_speech_head_9, R.drawable.bg_speech_head_10
            , R.drawable.bg_speech_head_1, R.drawable.bg_speech_head_2, R.drawable.bg_speech_head_3, R.drawable.bg_speech_head_4, R.drawable.bg_speech_head_5
            , R.drawable.bg_speech_head_6, R.drawable.bg_speech_head_7, R.drawable.bg_speech_head_8, R.drawable.bg_speech_head_9, R.drawable.bg_speech_head_10};


    public HomeVerbalTrickAdapter(@Nullable SupportActivity context, @Nullable List<LoveTalkItemBean> lvt) {
        super(lvt);
        mContext = context;
        // The type comes straight from each bean, so the data list decides every row's layout, and
        // its value must match one of the six types registered below.
        setMultiTypeDelegate(new MultiTypeDelegate<LoveTalkItemBean>() {
            @Override
            protected int getItemType(LoveTalkItemBean loveTalkItemBean) {
                return loveTalkItemBean.ViewType;
            }
        });

        // RoundedCorners(20) rounds the corners with a 20 px radius; the transparent placeholder
        // shows while the drawable loads.
        options = RequestOptions.bitmapTransform(new RoundedCorners(20))
                .placeholder(R.color.transparent);
        screenWidth = DensityUtil.getScreenWidth(context);
        // Two fifths of the screen width: a 1080 px wide screen gives 1080 * 2 / 5 = 432.
        BannerHeight = screenWidth * 2 / 5;

        // Each constant maps to exactly one layout, and the switch in convert must handle the same
        // constants for those layouts to be filled.
        getMultiTypeDelegate().registerItemType(LoveTalkItemBean.BANNER, R.layout.banner_item)
                .registerItemType(LoveTalkItemBean.LIST_ITEM, R.layout.adapter_verbal_trick_item)
                .registerItemType(LoveTalkItemBean.SPEECH_OPTION, R.layout.adapter_home_option_item)
                .registerItemType(LoveTalkItemBean.SCHOOL_TOP, R.layout.adapter_home_school_top)
                .registerItemType(LoveTalkItemBean.TITLE_ITEM, R.layout.home_sort_title)
                .registerItemType(LoveTalkItemBean.SEARCH_ITEM, R.layout.adapter_verbal_trick_search_textview_item);


    }


    @Override
    protected void convert(BaseViewHolder helper, LoveTalkItemBean item) {
        switch (helper.getItemViewType()) {
            case LoveTalkItemBean.BANNER:
                // A null or empty banner list leaves the banner layout as inflated.
                if (item.bannerList != null && item.bannerList.size() > 0) {
                    bindTopBanner(helper, item);
                }
                break;

            case LoveTalkItemBean.LIST_ITEM:
                // Uses the row's absolute position, not its index among LIST_ITEM rows, so the
                // background depends on how many rows come before it.
                Glide.with(mContext).load(mContext.getResources().getDrawable(bgSpeech[helper.getPosition() % bgSpeech.length])).apply(options).into((ImageView) helper.getView(R.id.img_title));
                helper.setText(R.id.tv_title, item.verbalTrickCategorys.name);
                helper.setText(R.id.tv_remark, item.verbalTrickCategorys.remark);
                // Only the row at adapter position 2 touches the tip. On the first bind of a day,
                // the stored value under today's date key is 0, so a random count from 500 to 999
                // is saved under that key: Math.random() * 500 + 500 lies in [500, 1000) and the
                // int cast truncates. Every other row clears tv_tip.
                if (helper.getAdapterPosition() == 2) {
                    int tipNum = (int) SPUtils.get(mContext, DateUtils.getCurDateStr("yyyy-MM-dd"), 0);
                    if (tipNum == 0) {
                        double dou = (Math.random() * 500 + 500);
                        int noteNums = (int) dou;
                        SPUtils.put(mContext, DateUtils.getCurDateStr("yyyy-MM-dd"), noteNums);
                    }
                } else {
                    helper.setText(R.id.tv_tip, "");
                }

                RecyclerView recyclerView = helper.getView(R.id.recycler_view);
                // A new grid layout manager and child adapter are created on every bind, so a
                // recycled holder's nested list is replaced, not updated.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);

                // Held final so the click listener below resolves the tapped child from the same
                // list the nested adapter shows.
                final List<VerbalTrickPageBean.CategoryChild> categoryChildList = item.verbalTrickCategorys.childs;

                VerbalTrickItemAdapter mNewVerbalTrickAdapter = new VerbalTrickItemAdapter(categoryChildList);
                recyclerView.setAdapter(mNewVerbalTrickAdapter);
                mNewVerbalTrickAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                        if (mVerbalTrickItemListener != null) {
                            // The position comes from the nested adapter, so it indexes
                            // categoryChildList directly, and the listener receives that child's
                            // id and name.
                            VerbalTrickPageBean.CategoryChild vtcc = categoryChildList.get(position);
                            mVerbalTrickItemListener.onItemChildClick(view, position, vtcc.id, vtcc.name);
                        }
                    }
                });


                break;

            case LoveTalkItemBean.SPEECH_OPTION:
                // These calls only register ids; the taps reach whatever item child click listener
                // the owner sets on this adapter.
                helper.addOnClickListener(R.id.img_emoji);
                helper.addOnClickListener(R.id.img_show);
                helper.addOnClickListener(R.id.img_help);

                break;

            case LoveTalkItemBean.TITLE_ITEM:
                helper.setText(R.id.tv_title, item.titleItemBean.titleName);
                // The title is stored as the row's tag, so a click handler on rlt_title can tell
                // which section was tapped.
                helper.setTag(R.id.rlt_title, item.titleItemBean.titleName);
                // The flag passed to setGone means visible, so only these three titles show
                // tv_more and every other title has it removed from the layout.
                if (item.titleItemBean.titleName.equals("精彩文章") || item.titleItemBean.titleName.equals("恋爱现场") || item.titleItemBean.titleName.equals("推荐FM")) {
                    helper.setGone(R.id.tv_more, true);
                } else {
                    helper.setGone(R.id.tv_more, false);
                }

                helper.addOnClickListener(R.id.rlt_title);
                break;

            case LoveTalkItemBean.SCHOOL_TOP:
                // The school page's top row: its search entry leads to the hot search list.
                helper.addOnClickListener(R.id.search_item);
                break;

            case LoveTalkItemBean.SEARCH_ITEM:
                // The hint is set again on every bind, overriding whatever the layout declares.
                helper.addOnClickListener(R.id.search_item);
                TextView tvSearch = helper.getView(R.id.et_search);
                tvSearch.setHint("超百万女生说的话在这里搜索");
                break;


            default:
                break;
        }
    }

    // 设置头部banner
    private void bindTopBanner(BaseViewHolder helper, LoveTalkItemBean item) {
        // Each picUrl is copied in order, so image index i matches banners.get(i), and the click
        // position maps back to its BannerBean.
        final List<BannerBean> banners = item.bannerList;
        if (banners == null || banners.size() == 0) {
            return;
        }
        Banner banner = helper.getView(R.id.banner);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        List<String> imgUrls = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            imgUrls.add(banners.get(i).picUrl);
        }
        banner.setImages(imgUrls);
        banner.start();
        // 6000 ms between pages.
        banner.setDelayTime(6000);
        // The listener field is read at click time, not at bind time.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                mVerbalTrickItemListener.onBannerChildClick(position, banners.get(position));
            }
        });
    }


    /**
     * One listener serves both the nested grids and the banner, and both read this field when
     * tapped, so replacing it also affects rows that are already bound.
     */
    public void setVerbalTrickItemListener(VerbalTrickItemListener verbalTrickItemListener) {
        mVerbalTrickItemListener = verbalTrickItemListener;
    }

    /**
     * Receives the taps this adapter handles itself: a child in a LIST_ITEM grid, with its
     * position, id and name, or a banner page, with its position and BannerBean.
     */
    public interface VerbalTrickItemListener {
        void onItemChildClick(View view, int position, String itemid, String itemname);

        void onBannerChildClick(int position, BannerBean bannerBean);
    }


    /**
     * A non-static inner adapter for one category's children, laid out with
     * adapter_grid_text_item. It registers tv_verbal_trick_child so that taps reach the listener
     * set in the outer convert.
     */
    public class VerbalTrickItemAdapter extends BaseQuickAdapter<VerbalTrickPageBean.CategoryChild, BaseViewHolder> {

        public VerbalTrickItemAdapter(@Nullable List<VerbalTrickPageBean.CategoryChild> data) {
            super(R.layout.adapter_grid_text_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VerbalTrickPageBean.CategoryChild item) {

            helper.setText(R.id.tv_verbal_trick_child, item.name);
            // The colour follows position, pink, yellow, blue, wrapping after the 12 entries.
            helper.setBackgroundRes(R.id.lt_speech, bgBorder()[helper.getAdapterPosition() % 12]);
            helper.addOnClickListener(R.id.tv_verbal_trick_child);
        }


        /**
         * Builds a new twelve-entry array on every call. For example, adapter position 13 gives 13
         * % 12 = 1, the yellow entry.
         */
        private int[] bgBorder() {
            int[] bgRes = {R.drawable.bg_pink_conner, R.drawable.bg_yellow_conner, R.drawable.bg_blue_conner
                    , R.drawable.bg_pink_conner, R.drawable.bg_yellow_conner, R.drawable.bg_blue_conner
                    , R.drawable.bg_pink_conner, R.drawable.bg_yellow_conner, R.drawable.bg_blue_conner
                    , R.drawable.bg_pink_conner, R.drawable.bg_yellow_conner, R.drawable.bg_blue_conner};
            return bgRes;
        }

    }
}
