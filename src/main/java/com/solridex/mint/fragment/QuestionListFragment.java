/*
 * Builds a tabbed pager of question categories for one time id. onBindView reads the arguments,
 * sets the top bar to timeName and requests the category list. On success each category becomes a
 * tab backed by a QuestionCatgListFragment for the same time id and that category's id. If
 * childTitle equals a category title, that tab opens first; otherwise the first tab does.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.PracticePageAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.model.ClassifyBean;
import com.solridex.mint.model.TabClassifyBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionListFragment extends RainBowDelagate {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept in step with titles: index i in both lists belongs to the same category. Both are
     * filled only in the success callback.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<ClassifyBean> titles = new ArrayList<>();
    private String timeId = "";
    private String timeName = "";
    /**
     * Null when the two-argument newInstance was used; TextUtils.isEmpty also treats null as
     * empty, so no tab matching is done.
     */
    private String childTitle = "";
    /**
     * Index of the tab to open; stays 0 when no category title matches childTitle.
     */
    private int currentPo = 0;
    /**
     * Leaves childTitle unset, so the pager opens on the first category.
     */
    public static QuestionListFragment newInstance(String timeId,String timeName) {
        Bundle args = new Bundle();
        args.putString("timeId",timeId);
        args.putString("timeName",timeName);
        QuestionListFragment fragment = new QuestionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens on the category whose title equals childTitle, if there is one.
     */
    public static QuestionListFragment newInstance(String timeId,String timeName,String childTitle) {
        Bundle args = new Bundle();
        args.putString("timeId",timeId);
        args.putString("timeName",timeName);
        args.putString("childTitle",childTitle);
        QuestionListFragment fragment = new QuestionListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Object setLayout() {
        return R.layout.fragment_question_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.id_viewpager);
        timeId = getArguments().getString("timeId");
        timeName = getArguments().getString("timeName");
        childTitle = getArguments().getString("childTitle");
        setTopbar(view,timeName);
        initData();
    }
    private void initData() {
        RestClient.builder()
                .setUrl("youaskianswer/category")
                .setParams("time",timeId)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Only a null parse result is skipped; the reply's code field is not
                        // consulted before building tabs.
                        TabClassifyBean classifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if(null != classifyBean) {
                            titles.addAll(classifyBean.data);
                            for (int i = 0; i < titles.size(); i++) {
                                fragments.add(QuestionCatgListFragment.newInstance(timeId,titles.get(i).id));
                                // The loop keeps overwriting currentPo, so the last matching title
                                // wins: titles A, B, A with childTitle A give currentPo 2.
                                if (!TextUtils.isEmpty(childTitle) && childTitle.equals(titles.get(i).title)) {
                                    currentPo = i;
                                }
                            }
                            // The child fragment manager is used because the pages live inside
                            // this fragment.
                            viewPager.setAdapter(new PracticePageAdapter(getChildFragmentManager(),fragments,titles));
                            tabLayout.setupWithViewPager(viewPager);//将ViewPager与TabLayout绑定
                            // The tab is selected after the TabLayout is bound, so the tab strip
                            // follows the pager.
                            viewPager.setCurrentItem(currentPo);
                        }
                        Log.e("reponse-->",response);
                    }
                }).failure(new IFailure() {
                    @Override
                    public void onFailure() {

                    }
                })
                .build()
                .post();
    }
}
