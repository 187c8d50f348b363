/*
 * Binds a home feed of mixed rows, where each LoveTalkItemBean's ViewType field picks both the
 * layout registered in the constructor and the branch of convert that fills it. Several row types
 * host a nested RecyclerView, and the inner adapters below render a list carried on the bean;
 * their item clicks either push a fragment through the SupportActivity or pass an id, URL and vip
 * flag to CommonUtils.isMemberCanWatch. Many other rows only register child click ids, so the
 * response to those taps is left to whatever child click listener the caller sets on the base
 * adapter. Banner taps go to the VerbalTrickItemListener, so setVerbalTrickItemListener has to be
 * called before a banner can be tapped. The num and yayuntype fields are state shared across
 * binds: the POETRY row's radio groups write them and its start button reads them.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.hedgehog.ratingbar.RatingBar;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.banner.GlideImageLoader;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.CangtoushiFragment;
import com.solridex.mint.fragment.StarInfoFragment;
import com.solridex.mint.model.BannerBean;
import com.solridex.mint.model.FMItemBean;
import com.solridex.mint.model.HomeListItemBean;
import com.solridex.mint.model.LoveTalkItemBean;
import com.solridex.mint.model.TrialsBean;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.DensityUtil;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.utils.StarUtils;
import com.solridex.mint.video.MP3PlayFragment;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class MainPageAdapter extends BaseQuickAdapter<LoveTalkItemBean, BaseViewHolder> {

    /**
     * Receives banner taps from bindTopBanner. It stays null until setVerbalTrickItemListener is
     * called, and the banner click handler calls it without checking.
     */
    private VerbalTrickItemListener mVerbalTrickItemListener;

    /**
     * Serves as the Glide context, the SPUtils context and the resource source. It is also the
     * navigator whose start() pushes MP3PlayFragment, StarInfoFragment and CangtoushiFragment, so
     * every nested click handler depends on it.
     */
    private SupportActivity mContext;
    /**
     * Holds 5 or 7, chosen by the rbg group of the POETRY row and passed as the first argument of
     * CangtoushiFragment.newInstance. It is an adapter field, not a row local, so the choice
     * outlives a rebind of that row.
     */
    private int num = 5;
    /**
     * Holds 1, 2 or 3, set by the rbg_yayun group of the POETRY row and passed as the second
     * argument of CangtoushiFragment.newInstance. It defaults to 1 when nothing has been checked.
     */
    private int yayuntype = 1;
    /**
     * Small sign icons, indexed 0 to 11 in the same order as starStr. StarItemAdapter reads both
     * arrays with the same holder position, so reordering one array without the other mismatches
     * the name and the picture.
     */
    private int[] imgStar = {
            R.drawable.ic_star_small_baiyang,
            R.drawable.ic_star_small_jinniu,
            R.drawable.ic_star_small_shuangzi,
            R.drawable.ic_star_small_juxie,
            R.drawable.ic_star_small_shizi,
            R.drawable.ic_star_small_chunv,
            R.drawable.ic_star_small_tianchen,
            R.drawable.ic_star_small_tianxie,
            R.drawable.ic_star_small_sheshou,
            R.drawable.ic_star_small_mojie,
            R.drawable.ic_star_small_shuipin,
            R.drawable.ic_star_small_shuangyu
    };

    /**
     * Large sign images, again in starStr order. The STAR row's click handler indexes this array
     * with the tapped position and shows the result in img_star_banner.
     */
    private int[] imgStarBanner = {
            R.drawable.ic_star_banner_baiyang,
            R.drawable.ic_star_banner_jinniu,
            R.drawable.ic_star_banner_shuangzi,
            R.drawable.ic_star_banner_juxie,
            R.drawable.ic_star_banner_shizi,
            R.drawable.ic_star_banner_chunv,
            R.drawable.ic_star_banner_tianping,
            R.drawable.ic_star_banner_tianxie,
            R.drawable.ic_star_banner_sheshou,
            R.drawable.ic_star_banner_mojie,
            R.drawable.ic_star_banner_shuiping,
            R.drawable.ic_star_banner_shuangyu
    };
    /**
     * Twelve display names. The STAR row copies them into the list handed to StarItemAdapter,
     * which fixes that list at twelve entries.
     */
    private String[] starStr = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    private int[] bgDrawable = {
            R.drawable.icon_bachelordom_home,
            R.drawable.icon_courtship_home,
            R.drawable.icon_love_home,
            R.drawable.icon_lose_love_home,
            R.drawable.icon_after_marriage_home};

    /**
     * Each row is a pair of images for one QUESTION_TIME_ITEM row: index 0 goes to img_period_1
     * and index 1 to img_period_2.
     */
    private int[][] bgPeriod = {
            {R.drawable.bg_home_period_11, R.drawable.bg_home_period_12},
            {R.drawable.bg_home_period_21, R.drawable.bg_home_period_22},
            {R.drawable.bg_home_period_31, R.drawable.bg_home_period_32},
            {R.drawable.bg_home_period_11, R.drawable.bg_home_period_22},
            {R.drawable.bg_home_period_21, R.drawable.bg_home_period_12}};
    /**
     * Measured once in the constructor and never refreshed. It sets the banner width and, through
     * BannerHeight, the banner height.
     */
    private int screenWidth;
    /**
     * Used only by ARTICLE_TEACH_ITEM, which makes its fragment container one full screen tall.
     */
    private int screenHeight;
    /**
     * Two fifths of the screen width, computed in integer math. For example, a screen 1080 px wide
     * gives 1080 * 2 / 5 = 432 px, so the banner keeps a 5:2 shape.
     */
    private int BannerHeight;
    /**
     * One shared Glide request with a 20 px corner radius and a transparent placeholder. Most
     * thumbnails here apply it, but GridListItemAdapter and TrialsItemAdapter load their images
     * without it.
     */
    private RequestOptions options;

    /**
     * The MultiTypeDelegate is installed first because getMultiTypeDelegate returns the delegate
     * set here, and the chained registerItemType calls attach layouts to it. Each bean's ViewType
     * must be one of the constants registered below.
     */
    public MainPageAdapter(@Nullable SupportActivity mContext, @Nullable List<LoveTalkItemBean> data) {
        super(data);
        this.mContext = mContext;
        // The row type comes straight from the bean's ViewType field, not from its position.
        // Moving a bean in the list therefore keeps its layout.
        setMultiTypeDelegate(new MultiTypeDelegate<LoveTalkItemBean>() {
            @Override
            protected int getItemType(LoveTalkItemBean item) {
                return item.ViewType;
            }
        });
        // Screen size is read only here, so the banner dimensions and the ARTICLE_TEACH_ITEM
        // height stay those of construction time.
        screenWidth = DensityUtil.getScreenWidth(mContext);
        screenHeight = DensityUtil.getScreenHeight(mContext);
        BannerHeight = screenWidth * 2 / 5;
        // VOICE_LIST_ITEM, GRIDVIEW_ITEM, DAY_TRIALS, DAY_EXCELLENCES and ARTICLE share one layout
        // holding a bare RecyclerView; convert fills it differently per type, so the type, not
        // the layout, decides what is shown.
        getMultiTypeDelegate()
                .registerItemType(LoveTalkItemBean.BANNER, R.layout.home_top_banner)
                .registerItemType(LoveTalkItemBean.TITLE_ITEM, R.layout.home_sort_title)
                .registerItemType(LoveTalkItemBean.LIST_ITEM, R.layout.home_list_item)
                .registerItemType(LoveTalkItemBean.SEARCH_ITEM, R.layout.adapter_search_textview_item)
                .registerItemType(LoveTalkItemBean.OPTIONS_ITEM, R.layout.layout_home_option)
                .registerItemType(LoveTalkItemBean.LAYOUT_TITLE, R.layout.layout_title)
                .registerItemType(LoveTalkItemBean.VOICE_LIST_ITEM, R.layout.layout_recycler_view_grey)
                .registerItemType(LoveTalkItemBean.POETRY, R.layout.home_poetry)
                .registerItemType(LoveTalkItemBean.GRIDVIEW_ITEM, R.layout.layout_recycler_view_grey)
                .registerItemType(LoveTalkItemBean.LIST_VIDEO_ITEM, R.layout.index_wonderful_video_item)
                .registerItemType(LoveTalkItemBean.ARTICLE_TEACH_ITEM, R.layout.layout_article_teach_item)
                .registerItemType(LoveTalkItemBean.INDEX_PAGE_TOP, R.layout.layout_index_page_top)
                .registerItemType(LoveTalkItemBean.GET_GIFT, R.layout.layout_get_gift)
                .registerItemType(LoveTalkItemBean.QUESTION_TIME_ITEM, R.layout.adapter_home_period)
                .registerItemType(LoveTalkItemBean.DAY_TRIALS, R.layout.layout_recycler_view_grey)
                .registerItemType(LoveTalkItemBean.DAY_EXCELLENCES, R.layout.layout_recycler_view_grey)
                .registerItemType(LoveTalkItemBean.STAR, R.layout.layout_home_star)
                .registerItemType(LoveTalkItemBean.ARTICLE, R.layout.layout_recycler_view_grey);

        options = RequestOptions
                .bitmapTransform(new RoundedCorners(20))
                .placeholder(R.color.transparent);
    }

    /**
     * Called by the base adapter for each bound row. It switches on the holder's view type, which
     * the delegate derived from item.ViewType, and a type with no case reaches default and is left
     * as inflated. The nested-list cases create a new layout manager and inner adapter on every
     * bind, so a recycled holder never keeps the previous bean's list.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final LoveTalkItemBean item) {

        int itemType = helper.getItemViewType();
        switch (itemType) {
            case LoveTalkItemBean.BANNER:
                // A null or empty bannerList leaves the banner view untouched. bindTopBanner
                // repeats the same check before it reads the list.
                if (item.bannerList != null && item.bannerList.size() > 0) {
                    bindTopBanner(helper, item);
                }
                break;

            case LoveTalkItemBean.SEARCH_ITEM:
                // Both ids go to the base adapter's child click listener, so the caller decides
                // what a tap on the search box or on the sex icon does.
                helper.addOnClickListener(R.id.search_contain);
                helper.addOnClickListener(R.id.img_sex);
                TextView mTvSearchTitle = helper.getView(R.id.et_search);
                ImageView imgSex = helper.getView(R.id.img_sex);
                // SEX is read from shared preferences with a default of 1. Only the value 0 shows
                // the girl icon; any other value, including a missing key, shows the man icon.
                int sex = (int) SPUtils.get(mContext, CONFIG_COW.SEX, 1);
                if (sex == 0) {
                    imgSex.setImageResource(R.drawable.ic_main_sex_girl);
                } else {
                    imgSex.setImageResource(R.drawable.ic_main_sex_man);
                }

                break;

            case LoveTalkItemBean.LIST_ITEM:
                // Only rows that carry a videoItemBean are bound; without one the holder's views
                // keep whatever they already show.
                if (item.videoItemBean != null) {
                    helper.setText(R.id.tv_title_message, item.videoItemBean.title);

                    // A non-empty type is shown with a leading '#', so type 'abc' shows '#abc',
                    // and an empty or null type shows a fixed tag. Both branches set visibility
                    // the same way.
                    if (!TextUtils.isEmpty(item.videoItemBean.type))
                    {
                        helper.setGone(R.id.tv_label, true);
                        helper.setText(R.id.tv_label, "#" + item.videoItemBean.type);
                    }
                    else {
                        helper.setGone(R.id.tv_label, true);
                        helper.setText(R.id.tv_label, "#聊天教学");
                    }

                    helper.setText(R.id.tv_like, "" + item.videoItemBean.like);
                    // A likeStatus of 1 selects the red heart; every other value selects the
                    // normal icon.
                    if (item.videoItemBean.likeStatus == 1) {
                        helper.setImageResource(R.id.img_like, R.drawable.icon_like_red);
                    } else {
                        helper.setImageResource(R.id.img_like, R.drawable.icon_goods_normal);
                    }
                    // lt_like taps reach the caller's child click listener, which can read the id
                    // from the row tags set below.
                    helper.addOnClickListener(R.id.lt_like);

                    // Glide runs only for a non-empty picUrl.
                    if (!TextUtils.isEmpty(item.videoItemBean.picUrl)) {
                        Glide.with(mContext).load(item.videoItemBean.picUrl)
                                .apply(options)
                                .into((ImageView) helper.getView(R.id.img_picture));
                    }
                    // The plain tag stores the id, and the tag keyed by R.id.showVip stores the
                    // vip flag, so a handler given rlt_list_item can read both from one view.
                    helper.setTag(R.id.rlt_list_item, item.videoItemBean.id);
                    helper.setTag(R.id.rlt_list_item, R.id.showVip, item.videoItemBean.showVip);
                }
                break;

            case LoveTalkItemBean.OPTIONS_ITEM:
                // All fifteen option entries only register child clicks. The caller's child click
                // listener tells them apart by view id, so adding an entry needs both a line here
                // and a matching id case there.
                helper.addOnClickListener(R.id.lt_option_think);
                helper.addOnClickListener(R.id.lt_option_real);
                helper.addOnClickListener(R.id.lt_option_love);
                helper.addOnClickListener(R.id.lt_option_help);
                helper.addOnClickListener(R.id.lt_option_show);
                helper.addOnClickListener(R.id.lt_verbalzz_trick);
                helper.addOnClickListener(R.id.lt_love_routine);
                helper.addOnClickListener(R.id.lt_love_school);
                helper.addOnClickListener(R.id.lt_option_start);
                helper.addOnClickListener(R.id.lt_option_warm);
                helper.addOnClickListener(R.id.lt_option_kiss);
                helper.addOnClickListener(R.id.lt_option_contract);
                helper.addOnClickListener(R.id.lt_option_date);
                helper.addOnClickListener(R.id.lt_du);
                helper.addOnClickListener(R.id.lt_birthday);
                break;

            case LoveTalkItemBean.TITLE_ITEM:
                //排行榜
                helper.setText(R.id.tv_title, item.titleItemBean.titleName);
                // The section name is also stored as the tag on rlt_title, which lets the child
                // click handler tell which section's header was tapped. titleItemBean and its
                // titleName must be non-null for this row.
                helper.setTag(R.id.rlt_title, item.titleItemBean.titleName);
                // tv_more is set visible for exactly these three fixed section names and hidden
                // for any other name. The comparison is exact and case-sensitive.
                if (item.titleItemBean.titleName.equals("精彩文章")
                        || item.titleItemBean.titleName.equals("恋爱现场")
                        || item.titleItemBean.titleName.equals("推荐FM")) {
                    helper.setGone(R.id.tv_more, true);
                } else {
                    helper.setGone(R.id.tv_more, false);
                }
                helper.addOnClickListener(R.id.rlt_title);
                break;

            //绅士撩妹攻略
            case LoveTalkItemBean.ARTICLE_TEACH_ITEM:
                // The container is set to the screen height measured in the constructor, with full
                // width, so the embedded article view takes one whole screen inside the feed.
                helper.getView(R.id.fragment_article).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));

                break;
            //撩妹大TIP
            case LoveTalkItemBean.GRIDVIEW_ITEM:
                //子条目点击
                RecyclerView mRecyclerViewPoint = helper.getView(R.id.recyclerview);
                // Three columns laid out vertically. For example, seven FM items fill rows of 3, 3
                // and 1.
                GridLayoutManager gg = new GridLayoutManager(mContext, 3);
                gg.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerViewPoint.setLayoutManager(gg);
                GridListItemAdapter gridItemAdapter = new GridListItemAdapter(item.fmItemBeans);
                mRecyclerViewPoint.setAdapter(gridItemAdapter);
                gridItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Reads the plain tag that GridListItemAdapter.convert set on
                        // lt_voice_item. The cast expects that tag to be a String id, which is
                        // then passed to MP3PlayFragment.newInstance.
                        String itemId = (String) view.getTag();
                        mContext.start(MP3PlayFragment.newInstance(itemId));
                    }
                });
                break;


            //推荐FM
            case LoveTalkItemBean.VOICE_LIST_ITEM:
                //子条目点击
                RecyclerView mRecyclerView = helper.getView(R.id.recyclerview);
                // A horizontal strip. Unlike the grid, its click handler looks the id up by
                // position in fmItemBeans instead of reading a tag.
                LinearLayoutManager llm = new LinearLayoutManager(mContext);
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                mRecyclerView.setLayoutManager(llm);
                FMItemAdapter fmItemAdapter = new FMItemAdapter(item.fmItemBeans);
                mRecyclerView.setAdapter(fmItemAdapter);
                fmItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The position indexes the same list the inner adapter was built with, so
                        // it stays in range as long as item.fmItemBeans is not replaced after
                        // binding.
                        mContext.start(MP3PlayFragment.newInstance(item.fmItemBeans.get(position).id));
                    }
                });
                break;

            //测试
            case LoveTalkItemBean.INDEX_PAGE_TOP:
                // Only the gift image is wired, and its tap goes to the caller's child click
                // listener.
                helper.addOnClickListener(R.id.img_gift);
                break;

            //精彩视频
            case LoveTalkItemBean.LIST_VIDEO_ITEM:
                // Unlike LIST_ITEM, this case has no null check, so a LIST_VIDEO_ITEM bean must carry
                // videoItemBean.
                helper.setText(R.id.tv_video_title, item.videoItemBean.title);
                helper.setText(R.id.tv_goods, "" + item.videoItemBean.like);
                // A showVip of 1 shows the vip badge; any other value hides it.
                if (item.videoItemBean.showVip == 1) {
                    helper.setGone(R.id.img_isvip, true);
                } else {
                    helper.setGone(R.id.img_isvip, false);
                }
                Glide.with(mContext).load(item.videoItemBean.picUrl)
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.img_vedio));
                // The whole bean is stored as the tag, so the caller's child click handler on
                // video_item can read every field without looking up the position.
                helper.setTag(R.id.video_item, item.videoItemBean);
                helper.addOnClickListener(R.id.video_item);
                break;

            //情感问题
            case LoveTalkItemBean.QUESTION_TIME_ITEM:
                // loveProblemTypeBean must be non-null, and its remark must be non-null and split
                // by a double space into at least two parts. For example, 'A  B' gives s[0] = 'A'
                // and s[1] = 'B'.
                String str = item.loveProblemTypeBean.remark;
                String[] s = str.split("  ");

                // The position field picks a bgPeriod pair, wrapping after 5; rows 3 and 4 reuse
                // images from rows 1 to 3 in mixed pairs.
                int[] period = bgPeriod[item.loveProblemTypeBean.position % bgPeriod.length];
                // For example, position 7 picks row 7 % 5 = 2, so period_31 goes on the left and
                // period_32 on the right.
                helper.setImageResource(R.id.img_period_1, period[0]);
                helper.setImageResource(R.id.img_period_2, period[1]);
                helper.setText(R.id.tv_time, "·" + item.loveProblemTypeBean.title);
                helper.setText(R.id.tv_period_1, s[0]);
                helper.setText(R.id.tv_period_2, s[1]);
                // Each half's text is stored under the R.id.Title key on its image, so the child
                // click handler knows which of the two labels was tapped.
                helper.setTag(R.id.img_period_1, R.id.Title, s[0]);
                helper.setTag(R.id.img_period_2, R.id.Title, s[1]);
                helper.addOnClickListener(R.id.img_period_1);
                helper.addOnClickListener(R.id.img_period_2);
                break;

            //更多测试
            case LoveTalkItemBean.DAY_TRIALS:
                //子条目点击
                RecyclerView mRecyclerVideos = helper.getView(R.id.recyclerview);
                LinearLayoutManager Videos = new LinearLayoutManager(mContext);
                Videos.setOrientation(LinearLayoutManager.HORIZONTAL);
                mRecyclerVideos.setLayoutManager(Videos);
                TrialsItemAdapter adapterTrials = new TrialsItemAdapter(item.trialsBeanList);
                mRecyclerVideos.setAdapter(adapterTrials);
                adapterTrials.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // These three keyed tags were set on rlt_list_item by
                        // TrialsItemAdapter.convert. The int cast expects showVip to be stored as
                        // an Integer.
                        String id = (String) view.getTag(R.id.ID);
                        String title = (String) view.getTag(R.id.Title);
                        int showVip = (int) view.getTag(R.id.showVip);
                        // The id is appended directly to the base URL, so id '42' gives TRIALS_URL
                        // followed by '42'.
                        String url = CONFIG_COW.TRIALS_URL + id;
                        // Passes the test's own title with type 1. The ARTICLE case below passes
                        // type 2 and a fixed title.
                        CommonUtils.isMemberCanWatch(mContext, id, url, title, 1, showVip);
                    }
                });
                break;

            //更多优秀图文
            case LoveTalkItemBean.DAY_EXCELLENCES:
                //子条目点击
                RecyclerView mRecyclerArticle = helper.getView(R.id.recyclerview);
                LinearLayoutManager llA = new LinearLayoutManager(mContext);
                llA.setOrientation(LinearLayoutManager.HORIZONTAL);
                mRecyclerArticle.setLayoutManager(llA);
                ExcellenceItemAdapter adapteExcellence = new ExcellenceItemAdapter(item.excellences);
                mRecyclerArticle.setAdapter(adapteExcellence);
                adapteExcellence.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Reads the same three keyed tags as the trials row, this time as set by
                        // ExcellenceItemAdapter.convert.
                        String id = (String) view.getTag(R.id.ID);
                        String title = (String) view.getTag(R.id.Title);
                        int showVip = (int) view.getTag(R.id.showVip);
                        // The URL is built from ARTICLE_URL rather than TRIALS_URL, and a fixed
                        // label is passed as the title instead of the tagged one.
                        String url = CONFIG_COW.ARTICLE_URL + id;
                        CommonUtils.isMemberCanWatch(mContext, id, url, "文章详情", 1, showVip);
                    }
                });
                break;

            //文章两列网格
            case LoveTalkItemBean.ARTICLE:
                RecyclerView mRecyclerMoreArticle = helper.getView(R.id.recyclerview);
                mRecyclerMoreArticle.setLayoutManager(new GridLayoutManager(mContext, 2));
                ArticleItemAdapter adapterArticle = new ArticleItemAdapter(item.articleExcellences);
                mRecyclerMoreArticle.setAdapter(adapterArticle);
                adapterArticle.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The bean is looked up by position in articleExcellences rather than read
                        // from tags, so the id and the showVip value both come from the list the
                        // inner adapter was built with.
                        String url = CONFIG_COW.ARTICLE_URL + item.articleExcellences.get(position).id;
                        CommonUtils.isMemberCanWatch(mContext, item.articleExcellences.get(position).id, url, "内容详情", 2,
                                item.articleExcellences.get(position).showVip);
                    }
                });
                break;


            case LoveTalkItemBean.STAR:
                //星座
                if (item.startItemBean != null) {

                    // Only bound when startItemBean is present. The nested showapi_res_body and
                    // its day must also be non-null, because the four ratings and four texts below
                    // read from day.
                    RatingBar rtbSummary = helper.getView(R.id.ratingbar1);
                    RatingBar rtbSummary2 = helper.getView(R.id.ratingbar2);
                    RatingBar rtbSummary3 = helper.getView(R.id.ratingbar3);
                    RatingBar rtbSummary4 = helper.getView(R.id.ratingbar4);
                    rtbSummary.setStar(item.startItemBean.showapi_res_body.day.summary_star);
                    rtbSummary2.setStar(item.startItemBean.showapi_res_body.day.work_star);
                    rtbSummary3.setStar(item.startItemBean.showapi_res_body.day.love_star);
                    rtbSummary4.setStar(item.startItemBean.showapi_res_body.day.money_star);
                    helper.setText(R.id.tv_star_luckyhour, item.startItemBean.showapi_res_body.day.lucky_direction);
                    helper.setText(R.id.tv_star_color, item.startItemBean.showapi_res_body.day.lucky_color);
                    helper.setText(R.id.tv_star_grxz, item.startItemBean.showapi_res_body.day.grxz);
                    helper.setText(R.id.tv_star_num, item.startItemBean.showapi_res_body.day.lucky_num);
                    // StarUtils maps the response's star value to a display name, which is shown
                    // followed by a fixed suffix, and to the drawable id used for img_star_pic.
                    helper.setText(R.id.tv_star_title, StarUtils.getStarName(item.startItemBean.showapi_res_body.star) +"今日运势");
                    ((ImageView) helper.getView(R.id.img_star_pic)).
                            setImageDrawable(mContext.getResources().getDrawable(StarUtils.getStarSrcID(item.startItemBean.showapi_res_body.star)));
                    // Both taps go to the caller's child click listener.
                    helper.addOnClickListener(R.id.tv_change);
                    helper.addOnClickListener(R.id.btn_star_info);

                    ImageView img_star_banner = helper.getView(R.id.img_star_banner);

                    RecyclerView starRecyclerView = helper.getView(R.id.recyclerview);
                    CarouselLayoutManager manager = new CarouselLayoutManager(RecyclerView.HORIZONTAL, false);
                    manager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
                    manager.setMaxVisibleItems(2);
                    LinearLayoutManager ll = new LinearLayoutManager(mContext);
                    ll.setOrientation(LinearLayoutManager.HORIZONTAL);
                    starRecyclerView.setLayoutManager(ll);
                    starRecyclerView.setHasFixedSize(true);
                    starRecyclerView.addOnScrollListener(new CenterScrollListener());
                    manager.scrollToPosition(3);
                    // The list only fixes the item count at twelve, because
                    // StarItemAdapter.convert reads starStr and imgStar by position instead of
                    // using the item string.
                    List<String> list =new ArrayList<>();
                    for (int j = 0;j<starStr.length;j++)
                    {
                        list.add(starStr[j]);
                    }
                    StarItemAdapter adapterStar = new StarItemAdapter(list);
                    starRecyclerView.setAdapter(adapterStar);
                    adapterStar.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Tapping position p swaps the banner to imgStarBanner[p] and opens
                            // StarInfoFragment with p + 1. The first sign, at index 0, therefore
                            // opens as 1, and the last, at index 11, opens as 12.
                            img_star_banner.setImageDrawable(mContext.getResources().getDrawable(imgStarBanner[position]));
                            mContext.start(StarInfoFragment.newInstance(position + 1));
                        }
                    });
                }
                break;


            case LoveTalkItemBean.POETRY:
                EditText et_poetry = helper.getView(R.id.et_poetry);
                RadioGroup rbg = helper.getView(R.id.rbg_geshi);
                RadioGroup rbg_yayun = helper.getView(R.id.rbg_yayun);
                RadioButton rb_wu = helper.getView(R.id.rb_wu);
                RadioButton rb_qi = helper.getView(R.id.rb_qi);
                RadioButton rb_1 = helper.getView(R.id.rb_1);
                RadioButton rb_2 = helper.getView(R.id.rb_2);
                RadioButton rb_3 = helper.getView(R.id.rb_3);
                // These listeners write adapter fields rather than locals, so the choice survives
                // until the start button reads it. Unmatched ids fall through to the else branch,
                // which makes rb_qi and rb_3 the defaults of their groups.
                rbg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any checked id other than rb_wu's gives 7.
                        if (checkedId == rb_wu.getId()) {
                            num = 5;
                        } else {
                            num = 7;
                        }
                    }
                });
                rbg_yayun.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // rb_1 gives 1 and rb_2 gives 2; any other checked id gives 3.
                        if (checkedId == rb_1.getId()) {
                            yayuntype = 1;
                        } else if (checkedId == rb_2.getId()) {
                            yayuntype = 2;
                        } else {
                            yayuntype = 3;
                        }
                    }
                });

                Button btn_start = helper.getView(R.id.btn_start);
                btn_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty or whitespace-only input only shows a toast. Otherwise the
                        // untrimmed text is passed together with the current num and yayuntype.
                        if (TextUtils.isEmpty(et_poetry.getText().toString().trim())) {
                            ToastUtil.showShort(mContext, "请输入藏头字");
                        } else {
                            mContext.start(CangtoushiFragment.newInstance(num, yayuntype, et_poetry.getText().toString()));
                        }

                    }
                });

                break;

            default:
        }
    }


    /**
     * Three-column grid of FM items shown for GRIDVIEW_ITEM.
     */
    public class GridListItemAdapter extends BaseQuickAdapter<FMItemBean, BaseViewHolder> {
        public GridListItemAdapter(@Nullable List<FMItemBean> data) {
            super(R.layout.layout_grid_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FMItemBean item) {
            // Loads the cover without the shared rounded options. The FM id is stored as the plain
            // tag on lt_voice_item, which is the tag the GRIDVIEW_ITEM click handler reads back.
            Glide.with(mContext).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_picture));
            helper.setText(R.id.tv_grid_item_title, item.title);
            helper.setTag(R.id.lt_voice_item, item.id);
        }
    }



    /**
     * Horizontal FM list shown for VOICE_LIST_ITEM; title and cover are only set when present.
     */
    public class FMItemAdapter extends BaseQuickAdapter<FMItemBean, BaseViewHolder> {
        public FMItemAdapter(@Nullable List<FMItemBean> data) {
            super(R.layout.adapter_voice_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FMItemBean item) {
            Log.e("po", helper.getPosition() + " " + item.title);
            // An empty title or bannerUrl skips that view's update.
            if (!TextUtils.isEmpty(item.title)) {
                helper.setText(R.id.tv_voice_title, item.title);
            }
            if (!TextUtils.isEmpty(item.bannerUrl)) {
                Glide.with(mContext)
                        .load(item.bannerUrl)
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.img_voice_logo));
            }
            // Stores the same plain id tag as the grid adapter, even though the VOICE_LIST_ITEM
            // click handler takes the id from the list by position.
            helper.setTag(R.id.lt_voice_item, item.id);
            helper.setText(R.id.tv_autor, item.author);
            // studyNum is turned into text by concatenation; author is set as it is, with no
            // emptiness check.
            helper.setText(R.id.tv_num, "" + item.studyNum);
        }
    }

    /**
     * Horizontal list of tests shown for DAY_TRIALS.
     */
    public class TrialsItemAdapter extends BaseQuickAdapter<TrialsBean, BaseViewHolder> {
        public TrialsItemAdapter(@Nullable List<TrialsBean> data) {
            super(R.layout.home_list_item_trials, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TrialsBean item) {
            Log.e("po", helper.getPosition() + " " + item.title);
            int posi = helper.getPosition() % 3;

            helper.setText(R.id.tv_title, item.title);
            // The count is followed by a fixed suffix, so a number of 120 shows as '120' plus that
            // suffix.
            helper.setText(R.id.tv_num, item.number + "人已测");

            Glide.with(mContext).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_picture));

            // These three keys are the ones the DAY_TRIALS click handler reads with getTag.
            // Renaming a key here needs the same change there, or the casts in that handler
            // receive null.
            helper.setTag(R.id.rlt_list_item, R.id.ID, item.id);
            helper.setTag(R.id.rlt_list_item, R.id.Title, item.title);
            helper.setTag(R.id.rlt_list_item, R.id.showVip, item.showVip);

        }
    }


    /**
     * Horizontal list of picture articles shown for DAY_EXCELLENCES.
     */
    public class ExcellenceItemAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {
        public ExcellenceItemAdapter(@Nullable List<HomeListItemBean> data) {
            super(R.layout.home_list_item_excellence, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeListItemBean item) {
            Log.e("po", helper.getPosition() + " " + item.title);
            int posi = helper.getPosition() % 3;
            helper.setText(R.id.tv_title, item.title);
            Glide.with(mContext)
                    .load(item.picUrl)
                    .apply(options)
                    .into((ImageView) helper.getView(R.id.img_picture));
            // These keyed tags feed the DAY_EXCELLENCES click handler in the same way. That
            // handler casts the showVip tag to int, so it must hold an Integer.
            helper.setTag(R.id.rlt_list_item, R.id.ID, item.id);
            helper.setTag(R.id.rlt_list_item, R.id.Title, item.title);
            helper.setTag(R.id.rlt_list_item, R.id.showVip, item.showVip);
        }
    }


    /**
     * Two-column article grid shown for ARTICLE; the label falls back to a fixed tag when the type
     * is empty.
     */
    public class ArticleItemAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {
        public ArticleItemAdapter(@Nullable List<HomeListItemBean> data) {
            super(R.layout.home_article_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeListItemBean item) {
            Log.e("po", helper.getPosition() + " " + item.title);
            helper.setText(R.id.tv_title_message, item.title);

            if (!TextUtils.isEmpty(item.type))
            {
                helper.setGone(R.id.tv_label, true);
                helper.setText(R.id.tv_label, "#" + item.type);
            }
            else {
                helper.setGone(R.id.tv_label, true);
                helper.setText(R.id.tv_label, "#聊天教学");
            }

            helper.setText(R.id.tv_like, "" + item.like);
            // A likeStatus of 1 selects the red heart; any other value selects the normal icon.
            if (item.likeStatus == 1) {
                helper.setImageResource(R.id.img_like, R.drawable.icon_like_red);
            } else {
                helper.setImageResource(R.id.img_like, R.drawable.icon_goods_normal);
            }

            // The image is requested only when picUrl is non-empty, using the shared rounded
            // options.
            if (!TextUtils.isEmpty(item.picUrl)) {
                Glide.with(mContext).load(item.picUrl)
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.img_picture));
            }
            // The plain tag carries the id and the keyed tag the vip flag, matching the LIST_ITEM row
            // of the outer list.
            helper.setTag(R.id.rlt_list_item, item.id);
            helper.setTag(R.id.rlt_list_item, R.id.showVip, item.showVip);
        }
    }

    /**
     * The twelve star sign cells of the horizontal list in the STAR row.
     */
    public class StarItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public StarItemAdapter(@Nullable List<String> data) {
            super(R.layout.home_star_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // The holder position indexes starStr and imgStar directly. The list handed to this
            // adapter must therefore keep starStr order and hold no more than twelve entries, or a
            // later position runs past both arrays.
            int posi = helper.getPosition();
            helper.setText(R.id.tv_title, starStr[posi]);
            ImageView img = helper.itemView.findViewById(R.id.img_pic);
            img.setImageDrawable(mContext.getResources().getDrawable(imgStar[posi]));


        }
    }


    /**
     * Sizes the banner to screen width by BannerHeight, collects each BannerBean's picUrl in list
     * order and starts the banner. Because images is built from banners in the same order, a
     * clicked page position maps back to the matching BannerBean in the click handler.
     */
    private void bindTopBanner(BaseViewHolder holder, final LoveTalkItemBean itemBean) {
        final List<BannerBean> banners = itemBean.bannerList;
        if (banners == null || banners.size() == 0) {
            return;
        }
        Banner mBanner = holder.getView(R.id.banner);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, BannerHeight);
        mBanner.setLayoutParams(params);
        mBanner.setImageLoader(new GlideImageLoader());
        List<String> images = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            images.add(banners.get(i).picUrl);
        }
        mBanner.setImages(images);
        mBanner.start();
        mBanner.setDelayTime(6000);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Called without a null check, so setVerbalTrickItemListener must have been called
                // before any banner is tapped.
                mVerbalTrickItemListener.onBannerChildClick(position, banners.get(position));
            }
        });
    }


    /**
     * The banner click handler reads this field each time it fires, so a listener set here later
     * also applies to rows that are already bound.
     */
    public void setVerbalTrickItemListener(VerbalTrickItemListener verbalTrickItemListener) {
        mVerbalTrickItemListener = verbalTrickItemListener;
    }


    /**
     * bindTopBanner calls onBannerChildClick with the tapped page index and its BannerBean.
     */
    public interface VerbalTrickItemListener {
        void onBannerChildClick(int position, BannerBean banner);

        void onItemChildClick(View view, int pId, String id, String name);
    }


}
