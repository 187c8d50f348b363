/*
 * Builds a tabbed page of video categories: it fetches the category list and, on success, creates
 * one VideoFragment per category in a ViewPager linked to a TabLayout. mTabClassify and fragments
 * are filled in the same order, so a category's index is also its page and tab index, which the
 * popup selector relies on. With five or more categories the tabs scroll and a button opens a grid
 * of all categories to jump to one.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.PracticePageAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.model.ClassifyBean;
import com.solridex.mint.model.TabClassifyBean;
import com.solridex.mint.widget.GridPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class VideoTeachFragment extends RainBowDelagate {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView img_tab_more;
    private List<Fragment> fragments = new ArrayList<>();
    private PracticePageAdapter practicePageAdapter;
    /**
     * Categories in server order; each index matches the page at the same index in fragments.
     */
    private List<ClassifyBean> mTabClassify=new ArrayList<>();
    public static VideoTeachFragment newInstance() {
        Bundle args = new Bundle();
        VideoTeachFragment fragment = new VideoTeachFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_practice;
    }
   /**
    * The category request is started before the views are looked up; its success handler touches
    * tabLayout, viewPager and img_tab_more, all assigned further down in this method.
    */
   @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
       getClassifies();
       setTopbar(rootView, "精彩课堂");
       tabLayout=rootView.findViewById(R.id.tab_layout);
       viewPager=rootView.findViewById(R.id.id_viewpager);
       img_tab_more=rootView.findViewById(R.id.img_tab_more);
       img_tab_more.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               new GridPopupWindow(_mActivity,img_tab_more,"全部分类",mTabClassify, new GridPopupWindow.GridSelectedListener() {
                   // Moves the tab indicator and the pager to the chosen position, which is a
                   // valid page index because pages were built in mTabClassify order.
                   @Override
                   public void Selected(ClassifyBean classifyBean, int position) {
                       tabLayout.setScrollPosition(position,0,false);
                       viewPager.setCurrentItem(position);
                   }
               });
           }
       });
    }
    private void getClassifies() {
        RestClient.builder()
                .setUrl("video/classify")
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean tabClassifyBean=new GSONUtil<TabClassifyBean>().JsonStrToObject(response,TabClassifyBean.class);
                        if (tabClassifyBean!=null && tabClassifyBean.code==200){
                           mTabClassify.addAll(tabClassifyBean.data);
                            // Five or more categories show the more button and scrolling tabs;
                            // fewer, e.g. four, hide it and use fixed tabs that share the width.
                            if (mTabClassify.size()>=5){
                                img_tab_more.setVisibility(View.VISIBLE);
                                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            }else {
                                img_tab_more.setVisibility(View.GONE);
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }
                           fillPageInfo();
                        }
                    }
                })
                .error(new IError() {
                    // A server error is ignored, so no tabs or pages are built.
                    @Override
                    public void onError(int code, String msg) {
                    }
                })
                .build()
                .post();
    }
    /**
     * Adds one VideoFragment per category id, in list order; the pager adapter gets both lists,
     * which have to stay the same length and order.
     */
    private void fillPageInfo() {
        for (int i = 0; i <mTabClassify.size() ; i++) {
            fragments.add(VideoFragment.newInstance(mTabClassify.get(i).id));
        }
        practicePageAdapter = new PracticePageAdapter(getChildFragmentManager(), fragments,mTabClassify);
        viewPager.setAdapter(practicePageAdapter);
        tabLayout.setupWithViewPager(viewPager);
   }
}
