/*
 * Loads case categories from "case/classify" and builds one CaseListFragment page per category
 * inside a ViewPager linked to a TabLayout. The parsed categories in mTabClassify are shared by
 * the pager adapter and the "more" popup, so a tab, its page and its popup entry all have the same
 * index. The tabs switch to scrollable mode, and the more button appears, only when there are more
 * than five categories. Nothing is built until the request succeeds with code 200.
 */
package com.solridex.mint.page.caseView;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

public class CaseCatgFragment extends RainBowDelagate {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Pages in category order; index i holds the list for mTabClassify.get(i).
     */
    private List<Fragment> fragments = new ArrayList();
    private PracticePageAdapter practicePageAdapter;
    private ImageView img_tab_more;
    /**
     * Categories from the last successful response. They are appended, not replaced, and the popup
     * reads this same list when it opens.
     */
    private List<ClassifyBean> mTabClassify = new ArrayList();
    private RelativeLayout lt_topbar;

    public static CaseCatgFragment newInstance() {
        Bundle args = new Bundle();

        CaseCatgFragment fragment = new CaseCatgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_practice;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        getClassifies();
        setTopbar(view, "精彩文章", true);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.id_viewpager);
        img_tab_more = view.findViewById(R.id.img_tab_more);
        // The popup is created on each click, so it always lists the current contents of
        // mTabClassify.
        img_tab_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GridPopupWindow gridPopupWindow = new GridPopupWindow(_mActivity, img_tab_more, "全部分类", mTabClassify, new GridPopupWindow.GridSelectedListener() {
                    @Override
                    public void Selected(ClassifyBean classifyBean, int index) {
                        // The index from the popup is a position in mTabClassify, and it matches
                        // the tab and page index because fillPageInfo builds pages in that order.
                        tabLayout.setScrollPosition(index, 0f, false);
                        viewPager.setCurrentItem(index);
                    }
                });
            }
        });
    }


    private void getClassifies() {
        RestClient.builder()
                .setUrl("case/classify")
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean tabClassify = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        // A null parse result or any code other than 200 leaves the tabs and pager
                        // empty.
                        if (tabClassify != null && tabClassify.code == 200) {
                            mTabClassify.addAll(tabClassify.data);
                            // More than five categories switches to scrollable tabs so labels are
                            // not squeezed, with the more button for the hidden ones.
                            if (mTabClassify.size() > 5) {
                                img_tab_more.setVisibility(View.VISIBLE);
                                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            } else {
                                img_tab_more.setVisibility(View.GONE);
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }
                            fillPageInfo();
                        }
                    }
                })
                .error(new IError() {
                    // Errors are ignored here, so the screen simply stays without tabs.
                    @Override
                    public void onError(int code, String msg) {
                    }
                })
                .build()
                .post();
    }

    /**
     * Builds one list fragment per category, keyed by the category id, and gives the adapter both
     * lists, which line up by index.
     */
    private void fillPageInfo() {
        for (int i = 0; i < mTabClassify.size(); i++) {
            fragments.add(CaseListFragment.newInstance(mTabClassify.get(i).id));
        }
        practicePageAdapter = new PracticePageAdapter(getChildFragmentManager(), fragments, mTabClassify);
        viewPager.setAdapter(practicePageAdapter);
        // setupWithViewPager creates the tabs from the adapter's pages, so this must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

}
