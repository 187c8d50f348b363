/*
 * Feeds a mixed course home page to one RecyclerView. Each CourseItemBean's ViewType picks one of
 * nine registered layouts, and convert fills that layout from the part of the bean that matches
 * the type. Banner rows show an auto-scrolling carousel whose taps open an article page or a
 * video. Title, list and grid rows expose click targets through item-child click listeners and
 * view tags. Horizontal and video-group rows build a nested RecyclerView with one of the two inner
 * adapters. The SupportActivity passed in is used for Glide and to start fragments.
 */
package com.solridex.mint.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.solridex.mint.R;
import com.solridex.mint.banner.GlideImageLoader;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.VideoCourseDetailFragment;
import com.solridex.mint.fragment.WebViewFragment;
import com.solridex.mint.model.BannerBean;
import com.solridex.mint.model.CourseItemBean;
import com.solridex.mint.model.GridItemBean;
import com.solridex.mint.model.VideoItemBean;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.DensityUtil;
import com.solridex.mint.video.PLVideoViewNewActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class CoursesAdapter extends BaseQuickAdapter<CourseItemBean,BaseViewHolder> {

    /**
     * Hides the Context field inherited from BaseQuickAdapter, so code in this class body sees the
     * SupportActivity and can call start on it. Code in the inner adapters resolves mContext to
     * the field they inherit themselves.
     */
    private SupportActivity mContext;
    private RequestOptions options;
    private int screenWidth;
    private int BannerHeight;


    public CoursesAdapter(@Nullable List<CourseItemBean> data, SupportActivity context) {
        super(data);
        this.mContext = context;
        // Rounded corners of 25 pixels with a transparent placeholder. They are applied to the
        // thumbnails loaded in convert and in both inner adapters, while banner images go through
        // GlideImageLoader instead.
        options = RequestOptions.bitmapTransform(new RoundedCorners(25)).placeholder(R.color.transparent);

        // The view type is read straight from the bean's ViewType field, so each value has to be
        // one of the constants registered below to get a layout.
        setMultiTypeDelegate(new MultiTypeDelegate<CourseItemBean>() {
            @Override
            protected int getItemType(CourseItemBean entity) {
                return entity.ViewType;
            }
        });
        //计算banner高度
        screenWidth = DensityUtil.getScreenWidth(mContext);
        // Integer math keeps a 5:2 width-to-height ratio, so a 1080-pixel-wide screen gives a
        // 432-pixel banner.
        BannerHeight = screenWidth*2/5;
        //注册将item 布局
        getMultiTypeDelegate()
                .registerItemType(CourseItemBean.BANNER, R.layout.banner_item)
                .registerItemType(CourseItemBean.SORT_ITEM,R.layout.course_sort_item)
                .registerItemType(CourseItemBean.TITLE_ITEM,R.layout.course_sort_title)
                .registerItemType(CourseItemBean.GRID_NORMAL_ITEM,R.layout.course_grid_normal_item)
                .registerItemType(CourseItemBean.HORIZONTAL_ITEM,R.layout.layout_recycler_view)
                .registerItemType(CourseItemBean.VIDEO_LIST_ITEM_HO,R.layout.layout_ke_video)
                .registerItemType(CourseItemBean.VIDEO_LIST_ITEM,R.layout.layout_video_list_item)
                .registerItemType(CourseItemBean.SCHOOL_TOP,R.layout.adapter_home_school_top)
                .registerItemType(CourseItemBean.LIST_ITEM,R.layout.courses_list_item);

    }



    @Override
    protected void convert(BaseViewHolder helper, CourseItemBean item) {
        // SORT_ITEM binds nothing beyond its layout.
        switch (helper.getItemViewType()){
            case CourseItemBean.BANNER:
                bindTopBanner(helper,item);
                break;
            case CourseItemBean.SORT_ITEM:

                break;
            case CourseItemBean.TITLE_ITEM:
                helper.setText(R.id.tv_title,item.courseTitleItemBean.titleName);

                    // Taps on tv_more go to the adapter's item-child click listener, which can
                    // read the title bean stored as the view's tag below.
                    helper.addOnClickListener(R.id.tv_more);
                    // The more link is shown for exactly one fixed title, and equals throws if
                    // titleName is null.
                    if(item.courseTitleItemBean.titleName.equals("精彩课堂")){
                        helper.setVisible(R.id.tv_more,true);
                    }else{
                        helper.setVisible(R.id.tv_more,false);
                    }


                helper.setTag(R.id.tv_more,item.courseTitleItemBean);
                ImageView img  = helper.itemView.findViewById(R.id.img_tips);
                if(item.courseTitleItemBean.showTips){
                    img.setVisibility(View.VISIBLE);
                }else{
                    img.setVisibility(View.GONE);
                }
                break;
            case CourseItemBean.LIST_ITEM:
                // A LIST_ITEM row shows only the first grid item, so an empty gridItemBeans list
                // throws here.
                GridItemBean gridItemBean = item.courseGridItemBean.gridItemBeans.get(0);
                Glide.with(mContext).load(gridItemBean.bannerUrl).apply(options).into((ImageView) helper.getView(R.id.img_picture));
                TextView oldPrice = helper.getView(R.id.tv_old_price);
                // setFlags replaces the paint's whole flag set with strike-through plus
                // anti-aliasing, so the old price is crossed out on every bind, including rebinds
                // of recycled views.
                oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                oldPrice.setText("￥"+gridItemBean.oldPrice);
                helper.setText(R.id.tv_title_message,gridItemBean.title);
                helper.setText(R.id.tv_watch_num,gridItemBean.studyNum);
                helper.setText(R.id.tv_real_price,gridItemBean.discountPrice);
                // Taps go to the item-child click listener. The course id is the view's plain tag
                // and the title is stored under the R.id.courseTitle key, the same pair that the
                // grid cells and HorizontalListItemAdapter set.
                helper.addOnClickListener(R.id.rlt_list_item);
                helper.setTag(R.id.rlt_list_item,gridItemBean.id);
                helper.setTag(R.id.rlt_list_item,R.id.courseTitle,gridItemBean.title);
                break;
            case CourseItemBean.GRID_NORMAL_ITEM:
                //右侧只在有第二项时显示
                if(item.courseGridItemBean.gridItemBeans.size()>1){
                    helper.setVisible(R.id.rlt_right,true);
                    GridItemBean rightItem = item.courseGridItemBean.gridItemBeans.get(1);
                    Glide.with(mContext).load(rightItem.bannerUrl).apply(options).into((ImageView) helper.getView(R.id.img_right_picture));
                    // Concatenating with an empty string turns the argument into a String whatever
                    // discountPrice's type is, so the text overload of setText is the one used.
                    helper.setText(R.id.tv_right_price,""+rightItem.discountPrice);
                    helper.setText(R.id.tv_grid_item_right_title,rightItem.title);
                    helper.setText(R.id.tv_right_study_num,rightItem.studyNum+"人已购");
                    helper.addOnClickListener(R.id.rlt_right);
                    helper.setTag(R.id.rlt_right,rightItem.id);
                    helper.setTag(R.id.rlt_right,R.id.courseTitle,rightItem.title);
                }else{
                    helper.setVisible(R.id.rlt_right,false);
                }
                // The left cell always needs at least one item, so a GRID_NORMAL_ITEM row with an empty
                // list throws here.
                GridItemBean leftItem = item.courseGridItemBean.gridItemBeans.get(0);
                Glide.with(mContext).load(leftItem.bannerUrl).apply(options).into((ImageView) helper.getView(R.id.img_left_picture));
                helper.setText(R.id.tv_left_price,""+leftItem.discountPrice);
                helper.setText(R.id.tv_grid_item_left_title,leftItem.title);
                helper.setText(R.id.tv_left_study_num,leftItem.studyNum+"人已购");
                helper.addOnClickListener(R.id.rlt_left);
                helper.setTag(R.id.rlt_left,leftItem.id);
                helper.setTag(R.id.rlt_left,R.id.courseTitle,leftItem.title);
                break;
            case CourseItemBean.VIDEO_LIST_ITEM:
                VideoItemBean videoItemBean = item.videoItemBean;
                Glide.with(mContext).load(videoItemBean.picUrl).apply(options).into((ImageView) helper.getView(R.id.img_picture));
                helper.setText(R.id.tv_title_message,videoItemBean.title);
                helper.setText(R.id.tv_autor,videoItemBean.type);
                helper.setText(R.id.tv_watch_num,videoItemBean.like+"人已观看");
                helper.setTag(R.id.rlt_list_item,videoItemBean.videoLink);
                break;
            case CourseItemBean.HORIZONTAL_ITEM:
                // A new layout manager and a new inner adapter are created on every bind, so a
                // recycled row's nested list is rebuilt from this item's gridItemBeans.
                RecyclerView recyclerView = helper.getView(R.id.recyclerview);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayout.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                HorizontalListItemAdapter adapter = new HorizontalListItemAdapter(item.courseGridItemBean.gridItemBeans);
                recyclerView.setAdapter(adapter);

                // The listener casts both tags to String, so the id and title stored by
                // HorizontalListItemAdapter must be Strings. It then pushes a
                // VideoCourseDetailFragment with the title as the first argument and the id as the
                // second.
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        String tag = (String) view.getTag();
                        String courseTitle = (String) view.getTag(R.id.courseTitle);
                        mContext.start(VideoCourseDetailFragment.newInstance(courseTitle, tag));
                    }
                });
                break;
            case CourseItemBean.VIDEO_LIST_ITEM_HO:
                // An empty videoItemBeans list throws at get(0). With a single video, the grid
                // below stays empty.
                VideoItemBean topVideoItem = item.videoItemBeans.get(0);
                //第一项作为主视频，其余放入列表
                List<VideoItemBean> otherVideoItems = new ArrayList<>(item.videoItemBeans.subList(1, item.videoItemBeans.size()));
                Glide.with(mContext).load(topVideoItem.picUrl).apply(options).into((ImageView) helper.getView(R.id.img_pic));
                RelativeLayout video_layout = helper.getView(R.id.rlt_main_video);
                // The listener is replaced on every bind and captures topVideoItem, so a tap on a
                // recycled row uses the video bound most recently.
                video_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.isMemberCanWatchVideo(mContext,topVideoItem.videoLink,topVideoItem.showVip,false);
                    }
                });
                helper.setText(R.id.tv_video_title,topVideoItem.title);
                RecyclerView horizontalVideoListRev = helper.getView(R.id.recyclerview);
                // The remaining videos fill a three-column grid. For example, seven videos leave
                // six others, which fill two rows.
                horizontalVideoListRev.setLayoutManager(new GridLayoutManager(mContext,3));
                HorizontalVideoListItemAdapter horizontalVideoListItemAdapter = new HorizontalVideoListItemAdapter(otherVideoItems);
                horizontalVideoListRev.setAdapter(horizontalVideoListItemAdapter);
                break;
        }
    }

    /**
     * 绑定顶部Banner
     * @param helper
     * @param item
     */
    private void bindTopBanner(BaseViewHolder helper, final CourseItemBean item) {

        final List<BannerBean> bannerList = item.bannerList;
        // A row with no banners returns before the Banner view is touched.
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }

        Banner banner = helper.getView(R.id.banner);
        //设置banner高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, BannerHeight);
        banner.setLayoutParams(layoutParams);

        //设置banner样式
        banner.setImageLoader(new GlideImageLoader());
        List<String> imageList = new ArrayList<>();
        // Only picUrl is taken from each BannerBean. Positions in imageList match those in
        // bannerList, which the click listener relies on when it indexes bannerList by the clicked
        // position.
        for(int i=0;i<bannerList.size();i++){
            imageList.add(bannerList.get(i).picUrl);
        }
        banner.setImages(imageList);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        banner.setDelayTime(6000);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // value serves both as the key appended to CONFIG_COW.ARTICLE_URL and as the video
                // argument. Types other than 0 and 1 are ignored.
                int type = bannerList.get(position).type;
                String value = bannerList.get(position).value;
                if(type==0){
                    //type为0则跳转文章详情
                    mContext.start(WebViewFragment.newInstance(value, CONFIG_COW.ARTICLE_URL+value,"文章详情", 2));
                }else if(type==1){
                    //type为1则播放视频
                    PLVideoViewNewActivity.Launch(mContext,value,false);
                }

            }
        });

    }

    /**
     * 课程 Item List适配器
     */
    public class HorizontalListItemAdapter extends BaseQuickAdapter<GridItemBean,BaseViewHolder>{

        /**
         * Inner adapter for the vertical course list in HORIZONTAL_ITEM rows; it uses the outer class's
         * options.
         */
        public HorizontalListItemAdapter(@Nullable List<GridItemBean> data) {
            super(R.layout.video_course_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GridItemBean item) {
            // mContext here resolves to the Context this inner adapter inherits from
            // BaseQuickAdapter, not the outer SupportActivity field, because inherited members
            // take precedence over enclosing ones.
            Glide.with(mContext).load(item.bannerUrl).apply(options).into((ImageView) helper.getView(R.id.img_picture));
            helper.setText(R.id.tv_item_title,item.title);
            helper.setText(R.id.tv_study_num,item.studyNum+"人已购");
            helper.setText(R.id.tv_price,item.discountPrice+"元");
            // Tags are read back by the click listener in CoursesAdapter's HORIZONTAL_ITEM branch.
            helper.setTag(R.id.lt_course_item,item.id);
            helper.setTag(R.id.lt_course_item,R.id.courseTitle,item.title);
        }
    }

    /**
     *  视频 Item List适配器
     */
    public class HorizontalVideoListItemAdapter extends BaseQuickAdapter<VideoItemBean,BaseViewHolder>{

        /**
         * Inner adapter for the three-column video grid in VIDEO_LIST_ITEM_HO rows.
         */
        public HorizontalVideoListItemAdapter(@Nullable List<VideoItemBean> data) {
            super(R.layout.layout_video_list_item_ho, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final VideoItemBean item) {

            Glide.with(mContext).load(item.picUrl).apply(options).into((ImageView) helper.getView(R.id.img_banner));
            helper.setText(R.id.tv_title_message,item.title);
            helper.setText(R.id.tv_autor,item.type);
            helper.setText(R.id.tv_watch_num,item.like+"人已观看");
            // Each bind sets a new listener that captures this item, so a recycled cell opens the
            // video it currently shows.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast is needed because mContext here is the inner adapter's inherited
                    // Context. It succeeds only when that Context is a SupportActivity.
                    CommonUtils.isMemberCanWatchVideo((SupportActivity) mContext,item.videoLink,item.showVip,false);
                }
            });

        }
    }


}
