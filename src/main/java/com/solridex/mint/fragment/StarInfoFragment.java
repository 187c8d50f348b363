/*
 * Shows the day, tomorrow, week, month and year horoscope readings for one sign, picked from a
 * swipeable gallery. The sign arrives as a one-based code in the arguments, while the pager uses
 * zero-based indexes, so the code is shifted by one on the way in and back out. Each selected page
 * triggers one remote request that returns every period at once. The parsed reply is kept in
 * starBean, and the five period tabs only re-read it. Views must be bound in initView before
 * initPager starts the first request, because the reply handler writes to them.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.model.StartBean;
import com.solridex.mint.utils.StarUtils;
import com.solridex.mint.widget.centerviewpager.GalleryAdapter;

public class StarInfoFragment extends RainBowDelagate {
    /**
     * One-based sign code from the arguments; initPager subtracts 1 to get the pager index.
     */
    private int positon = 0;
    private int code;
    ViewPager viewPager;
    GalleryAdapter adapter;
    //星座运势
    private StartBean starBean;
    /**
     * Four star ratings, filled in order from the summary, work, love and money scores of the
     * chosen period.
     */
    private RatingBar ratingBar1, ratingBar2, ratingBar3, ratingBar4;
    private TextView tv_star_num, tv_star_grxz, tv_star_luckyhour, tv_star_color, tv_star_all_yunshi, tv_star_love_yunshi;
    /**
     * Period tabs; after any reply or tab click, exactly one of them carries the ic_star_line
     * background marking the period shown.
     */
    private TextView tv_star_today, tv_star_tom, tv_star_week, tv_star_month, tv_star_year;

    /**
     * Expects a one-based sign code.
     */
    public static StarInfoFragment newInstance(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        StarInfoFragment fragment = new StarInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_star_info;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTopbar(view, "星座运势", true);
        // A missing code falls back to 1, which becomes pager index 0.
        code = getArguments().getInt("code", 1);
        //传过来的星座代号
        positon = code;
        // initView must come first, because initPager requests data at once and the reply writes
        // to the views bound there.
        initView(view);
        initPager(view);
    }

    private void initView(View view) {
        ratingBar1 = view.findViewById(R.id.ratingbar1);
        ratingBar2 = view.findViewById(R.id.ratingbar2);
        ratingBar3 = view.findViewById(R.id.ratingbar3);
        ratingBar4 = view.findViewById(R.id.ratingbar4);
        tv_star_num = view.findViewById(R.id.tv_star_num);
        tv_star_luckyhour = view.findViewById(R.id.tv_star_luckyhour);
        tv_star_grxz = view.findViewById(R.id.tv_star_grxz);
        tv_star_color = view.findViewById(R.id.tv_star_color);
        tv_star_all_yunshi = view.findViewById(R.id.tv_star_all_yunshi);
        tv_star_love_yunshi = view.findViewById(R.id.tv_star_love_yunshi);

        tv_star_today = view.findViewById(R.id.tv_star_today);
        tv_star_tom = view.findViewById(R.id.tv_star_tom);
        tv_star_week = view.findViewById(R.id.tv_star_week);
        tv_star_month = view.findViewById(R.id.tv_star_month);
        tv_star_year = view.findViewById(R.id.tv_star_year);

        // All five tabs share one listener, which tells them apart by view id.
        tv_star_today.setOnClickListener(onClickListener);
        tv_star_tom.setOnClickListener(onClickListener);
        tv_star_week.setOnClickListener(onClickListener);
        tv_star_month.setOnClickListener(onClickListener);
        tv_star_year.setOnClickListener(onClickListener);
    }

    private void initPager(View view) {
        viewPager = view.findViewById(R.id.vp_star);
        adapter = new GalleryAdapter(getContext());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);      //预加载数量
        viewPager.setPageMargin(40);             //页面间隔
        // Fades and shrinks pages by their offset from the centre. Left of centre, scaleY is 1 +
        // 0.2 * position and alpha is 1 + 0.5 * position, so a page at -0.5 shows at 0.9 height
        // and 0.75 alpha, and a page at -1 at 0.8 and 0.5. To the right, the same slopes apply up
        // to position 1, and from there on pages are fixed at 0.8 height and 0.3 alpha.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                if (position < 0) {
                    page.setScaleY(1 + 0.2f * position);
                    page.setAlpha(1 + 0.5f * position);
                } else if (position < 1) {
                    page.setAlpha(1 - 0.5f * position);
                    page.setScaleY(1 - 0.2f * position);
                } else {
                    page.setAlpha(0.3f);
                    page.setScaleY(0.8f);
                }
            }
        });
        // Sign code 3 opens item 2. The page listener is attached only afterwards, so this jump
        // fires no onPageSelected, and the first sign's data is requested explicitly on the next
        // line.
        viewPager.setCurrentItem(positon - 1, true);
        getStarData(positon - 1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("star", position + "");
                // position is zero-based here, which is what getStarData expects.
                getStarData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Takes a zero-based pager index and adds 1 before StarUtils.getStarCode turns it into the
     * star parameter. The four need flags ask for tomorrow, week, month and year in the same
     * reply, so switching tabs never needs another request. Every reply, parsed or not, overwrites
     * starBean; a null result leaves the tabs inert until a later reply succeeds.
     */
    private void getStarData(int star_code) {
        RestClient.builder()
                .setUrl("https://route.showapi.com/872-1")
                .setParams("showapi_appid", "YOUR_SHOWAPI_APPID")
                .setParams("star", StarUtils.getStarCode(star_code + 1))
                .setParams("needTomorrow", 1)
                .setParams("needWeek", 1)
                .setParams("needMonth", 1)
                .setParams("needYear", 1)
                .setParams("showapi_sign", "YOUR_SHOWAPI_SIGN")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Selecting "today" here resets the tab marker with each new sign; a reply
                        // that does not parse, or has no body, shows nothing.
                        starBean = new GSONUtil<StartBean>().JsonStrToObject(response, StartBean.class);
                        if (starBean == null || starBean.showapi_res_body == null) {
                            return;
                        }
                        tv_star_today.setBackgroundResource(R.drawable.ic_star_line);
                        tv_star_tom.setBackgroundResource(R.color.transparent);
                        tv_star_week.setBackgroundResource(R.color.transparent);
                        tv_star_month.setBackgroundResource(R.color.transparent);
                        tv_star_year.setBackgroundResource(R.color.transparent);
                        setTodayData();
                        Log.e("star", starBean.showapi_res_body.star);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // A failed request only logs, and the views keep whatever the previous
                        // sign showed.
                        Log.e("w", "dddddd");
                    }
                })
                .build()
                .get();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing to show until a sign's data has arrived.
            if (starBean == null || starBean.showapi_res_body == null) {
                return;
            }
            // All five markers are cleared first, so only the tapped tab ends up marked.
            tv_star_today.setBackgroundResource(R.color.transparent);
            tv_star_tom.setBackgroundResource(R.color.transparent);
            tv_star_week.setBackgroundResource(R.color.transparent);
            tv_star_month.setBackgroundResource(R.color.transparent);
            tv_star_year.setBackgroundResource(R.color.transparent);
            switch (v.getId()) {
                case R.id.tv_star_today:
                    tv_star_today.setBackgroundResource(R.drawable.ic_star_line);
                    setTodayData();
                    break;
                case R.id.tv_star_tom:
                    tv_star_tom.setBackgroundResource(R.drawable.ic_star_line);
                    setTomorrowData();
                    break;
                case R.id.tv_star_week:
                    tv_star_week.setBackgroundResource(R.drawable.ic_star_line);
                    setWeekData();
                    break;
                case R.id.tv_star_month:
                    tv_star_month.setBackgroundResource(R.drawable.ic_star_line);
                    setMonthData();
                    break;
                case R.id.tv_star_year:
                    tv_star_year.setBackgroundResource(R.drawable.ic_star_line);
                    setYearData();
                    break;
            }
        }
    };

    /**
     * These setters all read starBean; they run only once a sign's data has arrived.
     */
    private void setTodayData() {
        // Each setter below writes the same ten views in this order; only the section of the reply
        // it reads differs.
        ratingBar1.setStar(starBean.showapi_res_body.day.summary_star);
        ratingBar2.setStar(starBean.showapi_res_body.day.work_star);
        ratingBar3.setStar(starBean.showapi_res_body.day.love_star);
        ratingBar4.setStar(starBean.showapi_res_body.day.money_star);
        tv_star_color.setText(starBean.showapi_res_body.day.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.day.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.day.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.day.lucky_num);

        tv_star_love_yunshi.setText(starBean.showapi_res_body.day.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.day.general_txt);
    }

    /**
     * Same writes as setTodayData, from the tomorrow section of the reply already held.
     */
    private void setTomorrowData() {
        ratingBar1.setStar(starBean.showapi_res_body.tomorrow.summary_star);
        ratingBar2.setStar(starBean.showapi_res_body.tomorrow.work_star);
        ratingBar3.setStar(starBean.showapi_res_body.tomorrow.love_star);
        ratingBar4.setStar(starBean.showapi_res_body.tomorrow.money_star);
        tv_star_color.setText(starBean.showapi_res_body.tomorrow.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.tomorrow.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.tomorrow.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.tomorrow.lucky_num);

        tv_star_love_yunshi.setText(starBean.showapi_res_body.tomorrow.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.tomorrow.general_txt);
    }

    /**
     * Same writes as setTodayData, from the week section.
     */
    private void setWeekData() {
        ratingBar1.setStar(starBean.showapi_res_body.week.summary_star);
        ratingBar2.setStar(starBean.showapi_res_body.week.work_star);
        ratingBar3.setStar(starBean.showapi_res_body.week.love_star);
        ratingBar4.setStar(starBean.showapi_res_body.week.money_star);
        tv_star_color.setText(starBean.showapi_res_body.week.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.week.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.week.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.week.lucky_num);

        tv_star_love_yunshi.setText(starBean.showapi_res_body.week.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.week.general_txt);

    }

    /**
     * Same writes as setTodayData, from the month section.
     */
    private void setMonthData() {
        ratingBar1.setStar(starBean.showapi_res_body.month.summary_star);
        ratingBar2.setStar(starBean.showapi_res_body.month.work_star);
        ratingBar3.setStar(starBean.showapi_res_body.month.love_star);
        ratingBar4.setStar(starBean.showapi_res_body.month.money_star);
        tv_star_color.setText(starBean.showapi_res_body.month.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.month.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.month.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.month.lucky_num);

        tv_star_love_yunshi.setText(starBean.showapi_res_body.month.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.month.general_txt);
    }

    /**
     * Same writes as setTodayData, from the year section.
     */
    private void setYearData() {
        ratingBar1.setStar(starBean.showapi_res_body.year.summary_star);
        ratingBar2.setStar(starBean.showapi_res_body.year.work_star);
        ratingBar3.setStar(starBean.showapi_res_body.year.love_star);
        ratingBar4.setStar(starBean.showapi_res_body.year.money_star);
        tv_star_color.setText(starBean.showapi_res_body.year.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.year.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.year.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.year.lucky_num);

        tv_star_love_yunshi.setText(starBean.showapi_res_body.year.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.year.general_txt);
    }

}
