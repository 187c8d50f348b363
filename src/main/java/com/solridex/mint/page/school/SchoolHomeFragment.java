/*
 * Shows a list screen whose only row, a school top row, is appended once the curriculum endpoint
 * answers with code 200. The row list is shared with HomeVerbalTrickAdapter. The fragment
 * registers itself as the adapter's item listener and turns item, child and banner taps into new
 * pages. Pull-to-refresh is switched off, so the single request made during view binding is the
 * only load.
 */
package com.solridex.mint.page.school;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.HomeVerbalTrickAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.WebViewFragment;
import com.solridex.mint.model.BannerBean;
import com.solridex.mint.model.CoursesPageBean;
import com.solridex.mint.model.HomePageBean;
import com.solridex.mint.model.LoveTalkItemBean;
import com.solridex.mint.page.home.HotSearchListFragment;
import com.solridex.mint.page.home.TalkContentListFragment;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolHomeFragment extends RainBowDelagate implements HomeVerbalTrickAdapter.VerbalTrickItemListener {

    private RecyclerView             recyclerView;
    private SwipeRefreshLayout       verbal_refresh;
    private HomeVerbalTrickAdapter   verbalTrickAdapter;
    private List<LoveTalkItemBean>   loveTalkItemBeans = new ArrayList<>();
    private HomePageBean             mHomePageBean;


    public static SchoolHomeFragment newInstance(){
        Bundle args = new Bundle();
        SchoolHomeFragment fragment = new SchoolHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_home_verbal_trick;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        init(rootView);
    }

    private void init(View rootView) {
        recyclerView     = rootView.findViewById(R.id.recyclerView);
        verbal_refresh   = rootView.findViewById(R.id.verbal_refresh);
        // The swipe gesture is turned off, so the call to getCourseData at the end of init is the
        // only load of this screen.
        verbal_refresh.setEnabled(false);
        LinearLayoutManager layoutManager  = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list object that addTop appends to, and notifyDataSetChanged
        // follows each append.
        verbalTrickAdapter   = new HomeVerbalTrickAdapter(_mActivity, loveTalkItemBeans);
        // Registering this fragment routes item and banner taps to onItemChildClick and
        // onBannerChildClick below.
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        recyclerView.setAdapter(verbalTrickAdapter);
        // Every child click, whatever the view or position, opens the hot search list.
        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                _mActivity.start(HotSearchListFragment.newInstance());
            }
        });
        getCourseData();
    }



    /**
     * 请求课程数据，成功后添加顶部条目
     */
    private void getCourseData(){

        // Same endpoint and parameters as the course tab, sent here as a POST. An unset token is
        // sent as an empty string.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN,"");
        RestClient.builder()
                .setUrl("curriculum")
                .setParams("bannelVersionNum",CONFIG_COW.BANNELVERSIONNUM)
                .setParams("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        CoursesPageBean coursesPageBean = new GSONUtil<CoursesPageBean>().JsonStrToObject(response,CoursesPageBean.class);
                        // Only the response code is used: on 200 one top row is appended, and the
                        // rest of the page data is not read. The list is not cleared first, and
                        // init is the only caller.
                        if(coursesPageBean!=null&&coursesPageBean.code==200){
                            addTop();
                            verbalTrickAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Request failures reported through the error callback show their message
                        // as a short toast.
                        ToastUtil.showShort(_mActivity,msg);
                    }
                }).build()
                .post();

    }


    private void addTop(){
        LoveTalkItemBean loveTalkItemBean = new LoveTalkItemBean();
        loveTalkItemBean.ViewType = LoveTalkItemBean.SCHOOL_TOP;
        loveTalkItemBeans.add(loveTalkItemBean);
    }


    @Override
    public void onItemChildClick(View view,int possition,String from,String id) {
        // Opens the talk content list with null as the first argument, passing through the source
        // and id reported for the tapped item.
        _mActivity.start(TalkContentListFragment.newInstance(null,from,id));
    }

    @Override
    public void onBannerChildClick(int postion,BannerBean bannerBean) {
        // The banner value serves both as the first argument and as the suffix of the article
        // address. A value of "42" loads CONFIG_COW.ARTICLE_URL followed by "42", with the title
        // 内容详情 and 2 as the last argument.
        _mActivity.start(WebViewFragment.newInstance(bannerBean.value, CONFIG_COW.ARTICLE_URL+bannerBean.value,"内容详情",2));

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    private void addVideo(){}
}
