/*
 * Shows one course: a banner header with title and prices, a buy bar, and three tabs for an
 * introduction page, the catalogue and comments in a ViewPager. The course id and title come from
 * arguments. About 400 ms after onLazyInitView, the detail is posted to curriculum/info, and
 * refreshLayout rebuilds the tab pages and header from the reply. The isBuy and firstVideoId
 * values set there decide whether tapping the banner plays a video. Buying opens PayMoneyFragment
 * for a result with request code 100, and result code 200 reloads the detail so the new purchase
 * status is shown.
 */
package com.solridex.mint.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.ui.loader.RainbowLaoder;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.PracticePageAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.BaseBean;
import com.solridex.mint.model.ClassifyBean;
import com.solridex.mint.model.CousersDeatilListBean;
import com.solridex.mint.utils.DensityUtil;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.video.PLVideoViewNewActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoCourseDetailFragment extends RainBowDelagate implements View.OnClickListener {

    private AppBarLayout appbarLayout;
    private LinearLayout rltTop;
    private ImageView imgCourse;
    private TextView tvVideoTitle;
    private TextView tvPrice;
    private TabLayout tabs;
    private ViewPager viewpager;
    private RelativeLayout rlt_buy;
    private Button bt_buy;
    private LinearLayout lt_submit_comment;
    private EditText et_comment;
    private TextView tv_comment_submit;
    /**
     * The scroll distance in pixels over which the header fades, taken from 300 dp in onBindView.
     */
    private int distance;
    private TextView tv_old_price;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The labels for the three tabs, in the same order that refreshLayout adds the pages.
     * onTabSelected matches the third label by its text, so a change to it must be made there too.
     */
    private String titles[] = {"图文简介", "课程目录", "课程评价"};
    private List<ClassifyBean> tabTitles = new ArrayList<>();
    private String couserId;
    private String courseTitle;
    private String coursePrice;
    /**
     * Stays "" until a detail reply with a non-empty catalogue arrives.
     */
    private String firstVideoId = "";
    /**
     * Stays -1 until the detail loads. Only 1 unlocks playback, so before loading, taps on the
     * banner show the members-only toast.
     */
    private int isBuy = -1;
    private CouserCommentFragment couserCommentFragment;

    /**
     * Note the order: title first, then id, which is the reverse of the bundle keys' order below.
     */
    public static VideoCourseDetailFragment newInstance(String courseTitle, String couserId) {
        Bundle args = new Bundle();
        args.putString("couserId", couserId);
        args.putString("courseTitle", courseTitle);
        VideoCourseDetailFragment fragment = new VideoCourseDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_video_course_detail;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        assignViews(rootView);
        couserId = getArguments().getString("couserId");
        courseTitle = getArguments().getString("courseTitle");
        setTopbar(rootView, courseTitle);
        distance = DensityUtil.dip2px(_mActivity, 300);
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Alpha falls in a straight line with collapse. With distance at 900 px, an offset
                // of 0 gives 1, -450 gives 0.5, and -900 gives 0.
                float alpha = 1 - (float) Math.abs(verticalOffset) / distance;
                //设置播放控件layout透明度
                rltTop.setAlpha(alpha);
            }
        });

        // One ClassifyBean per label is built once here and handed, with the pages, to every
        // PracticePageAdapter made in refreshLayout.
        for (int i = 0; i < titles.length; i++) {
            ClassifyBean classifyBean = new ClassifyBean();
            classifyBean.value = titles[i];
            tabTitles.add(classifyBean);
        }

        tv_comment_submit.setOnClickListener(this);
        bt_buy.setOnClickListener(this);
        imgCourse.setOnClickListener(this);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The comment input bar shows only while the tab whose trimmed text is the
                // comments label is selected, and hides on every other tab.
                if (tab.getText().toString().trim().equals("课程评价")) {
                    lt_submit_comment.setVisibility(View.VISIBLE);
                } else {
                    lt_submit_comment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The loader is shown before the 400 ms delay, so it covers the wait as well.
        // getCouserDetail also passes _mActivity to setLoadingView.
        RainbowLaoder.showLoading(_mActivity);
        // 延迟400毫秒后请求课程详情
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCouserDetail();
            }
        }, 400);
    }

    private void assignViews(View view) {
        appbarLayout = view.findViewById(R.id.appbarLayout);
        rltTop = view.findViewById(R.id.rlt_top);
        imgCourse = view.findViewById(R.id.img_course);
        tvVideoTitle = view.findViewById(R.id.tv_video_title);
        tvPrice = view.findViewById(R.id.tv_price);
        tabs = view.findViewById(R.id.tabs);
        viewpager = view.findViewById(R.id.viewpager);
        rlt_buy = view.findViewById(R.id.rlt_buy);
        bt_buy = view.findViewById(R.id.bt_buy);
        lt_submit_comment = view.findViewById(R.id.lt_submit_comment);
        et_comment = view.findViewById(R.id.et_comment);
        tv_comment_submit = view.findViewById(R.id.tv_comment_submit);
        tv_old_price = view.findViewById(R.id.tv_old_price);
    }

    /**
     * Called on first load and again after a successful purchase result, so it must be safe to
     * repeat; refreshLayout clears the old pages for that reason.
     */
    private void getCouserDetail() {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder().setUrl("curriculum/info")
                .setParams("token", token)
                .setParams("id", couserId)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        CousersDeatilListBean couserListBean = new GSONUtil<CousersDeatilListBean>().JsonStrToObject(response, CousersDeatilListBean.class);
                        // Only a code of 200 updates the screen. Another code shows the server
                        // message, and an unparseable reply leaves the screen as it was.
                        if (couserListBean != null && couserListBean.code == 200) {
                            refreshLayout(couserListBean);
                        } else if (couserListBean != null) {
                            ToastUtil.showShort(_mActivity, couserListBean.message);
                        }
                    }
                })
                .build()
                .post();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_course:
                // isBuy is set only by refreshLayout, so the video opens only after a detail reply
                // reports a buy status of 1.
                if (isBuy == 1) {
                    PLVideoViewNewActivity.Launch(_mActivity, firstVideoId, false);

                } else {
                    ToastUtil.showShort(_mActivity, R.string.is_member_can_watch_vedio);
                }

                break;
            case R.id.tv_comment_submit:
                // The text is trimmed before the check, so input made only of spaces counts as
                // empty and is not sent.
                String content = et_comment.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    submitComment(content);
                } else {
                    ToastUtil.showShort(_mActivity, "请输入评价内容");
                }
                break;
            case R.id.bt_buy:
                // Request code 100 is matched in onFragmentResult. coursePrice is set only for an
                // unbought course, which is also the only case where the buy bar and this button
                // are shown.
                startForResult(PayMoneyFragment.newInstance(couserId, coursePrice, courseTitle, 2), 100);
                break;
        }
    }

    private void refreshLayout(CousersDeatilListBean cousersDeatilListBean) {
        // Clearing first lets a reload after purchase rebuild the three pages rather than add
        // three more. Pages are added as introduction, catalogue, comments, which matches titles.
        fragments.clear();
        fragments.add(KeIntroductionFragment.newInstance(CONFIG_COW.COURSE_DETAIL_URL + couserId));
        // isBuy is stored before the catalogue page is built, because that page receives it.
        isBuy = cousersDeatilListBean.data.buyStatus;
        if (cousersDeatilListBean.data.buyStatus == 1) {
            // For a bought course the buy bar is hidden and coursePrice and tvPrice keep their
            // earlier values.
            rlt_buy.setVisibility(View.GONE);
        } else {
            rlt_buy.setVisibility(View.VISIBLE);
            coursePrice = cousersDeatilListBean.data.discountPrice;
            tvPrice.setText(coursePrice);
        }
        // The old price is shown struck through whether or not the course is bought.
        tv_old_price.setText("￥" + cousersDeatilListBean.data.oldPrice);
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvVideoTitle.setText(cousersDeatilListBean.data.title);
        Glide.with(_mActivity).load(cousersDeatilListBean.data.bannerUrl).into(imgCourse);
        // An empty catalogue leaves no first video.
        firstVideoId = cousersDeatilListBean.data.catalogs.isEmpty() ? "" : cousersDeatilListBean.data.catalogs.get(0).videoLink;//第一个视频ID
        fragments.add(KechengCateLogFragment.newInstance(cousersDeatilListBean.data.catalogs, isBuy));

        couserCommentFragment = CouserCommentFragment.newInstance(cousersDeatilListBean.data.id, cousersDeatilListBean.data.comments);
        fragments.add(couserCommentFragment);

        // A new adapter is set on every load, using the child fragment manager because the pages
        // are nested inside this fragment.
        viewpager.setAdapter(new PracticePageAdapter(getChildFragmentManager(), fragments, tabTitles));
        tabs.setupWithViewPager(viewpager);
    }

    private void submitComment(String content) {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        // With no stored token, nothing is sent and a login prompt toast is shown instead.
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder().setUrl("curriculum/comment")
                    .setParams("token", token)
                    .setParams("id", couserId)
                    .setParams("content", content)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                            if (baseBean != null && baseBean.code == 200) {
                                // The input is cleared only on code 200, so text stays in the box
                                // after a rejected submit and can be sent again.
                                et_comment.setText("");
                                ToastUtil.showShort(_mActivity, "评价成功,后台人员审核后显示");
                            } else if (baseBean != null) {
                                ToastUtil.showShort(_mActivity, baseBean.message);
                            }

                        }
                    })
                    .build()
                    .post();
        } else {
            ToastUtil.showShort(_mActivity, "登录后评价");
        }

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the purchase screen's request code with result 200 reloads the detail. Any other
        // result leaves the screen as it is.
        if (requestCode == 100 && resultCode == 200) {
            getCouserDetail();
        }
    }
}
