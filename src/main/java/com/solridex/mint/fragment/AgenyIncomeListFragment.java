/*
 * Shows the signed-in agency's income details as a paged list with pull-to-refresh. onBindView
 * creates the adapter over agencyTeams and wires the refresh and load-more listeners, and
 * onLazyInitView requests page 1. getIncomeList sends each page request. On a code-200 reply it
 * appends the rows, records the page in the pageNum field and updates the adapter's load-more
 * state. A refresh empties the list and starts again from page 1.
 */
package com.solridex.mint.fragment;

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
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.AgencyIncomeListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.AgencyTeamBean;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class AgenyIncomeListFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private AgencyIncomeListAdapter adapter;
    private SwipeRefreshLayout video_refresh;
    private List<AgencyTeamBean.AgencyTeam> agencyTeams = new ArrayList<>();
    /**
     * Last page loaded; reset to 1 by refresh, advanced when a load-more page arrives.
     */
    private int pageNum = 1;
    public static AgenyIncomeListFragment newInstance(){
        Bundle args = new Bundle();
        AgenyIncomeListFragment fragment = new AgenyIncomeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        video_refresh = rootView.findViewById(R.id.id_swipefresh);
        // The adapter shows agencyTeams, the list that replies append to and that refresh clears.
        adapter = new AgencyIncomeListAdapter(agencyTeams);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        setTopbar(rootView,"收益明细",true);
        onRefresh();
        // These listener set-ups need the adapter and the views above, so they come last.
        onLoadMore();
    }
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getIncomeList(1);
    }

    /**
     * The parameter is the requested page. It shadows the pageNum field, which only takes this
     * value after a successful reply.
     */
    private void getIncomeList(int pageNum){
        String token = (String) SPUtils.get(getActivity(),CONFIG_COW.TOKEN,"");

        WeakHashMap<String,Object> params = new WeakHashMap<>();
        params.put("pageNum",pageNum);
        params.put("token",token);
        params.put("pageSize", CONFIG_COW.PAGE_SIZE);
        // Sends pageNum, token and pageSize as a GET request to the income list endpoint.
        RestClient.builder().setUrl("agency/income/list").setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        AgencyTeamBean bean = new GSONUtil<AgencyTeamBean>().JsonStrToObject(response,AgencyTeamBean.class);
                        // The refresh spinner is stopped before the reply is checked, so it ends
                        // on both good and bad replies.
                        if(video_refresh!=null)
                            video_refresh.setRefreshing(false);
                        if(bean != null && bean.code == 200){
                            // Committing only here means a failed load-more leaves the field
                            // unchanged. For example, with the field at 4, a failed request for 5
                            // is asked for again as 5.
                            AgenyIncomeListFragment.this.pageNum = pageNum;
                            agencyTeams.addAll(bean.data);
                            // Page 1 passes the accumulated list to setNewData. Later pages append
                            // to that same list and only need a notify.
                            if(pageNum == 1){
                                adapter.setNewData(agencyTeams);
                            }else{
                                adapter.notifyDataSetChanged();
                            }
                            // A reply with fewer rows than PAGE_SIZE ends paging. With a page size
                            // of 20, 12 rows calls loadMoreEnd, while 20 rows lets the next scroll
                            // ask for another page.
                            if(bean.data.size() < CONFIG_COW.PAGE_SIZE){
                                //当前没有数据
                                adapter.loadMoreEnd();
                            }else {
                                //当前有数据
                                if(pageNum > 1){
                                    // loadMoreComplete is only called for page 2 and later,
                                    // because page 1 does not come from a load-more request.
                                    adapter.loadMoreComplete();
                                }
                            }
                        }else{
                            // A null bean means the reply could not be parsed, so there is no
                            // message to show. In both cases load-more is marked failed so the
                            // page can be retried.
                            if(bean != null)
                                ToastUtil.showShort(_mActivity,bean.message);
                            adapter.loadMoreFail();
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if(video_refresh!=null)
                            video_refresh.setRefreshing(false);
                        // Error and failure only clear the spinner, flag load-more as failed and
                        // show a toast. Rows and pageNum are left alone.
                        adapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if(video_refresh!=null)
                            video_refresh.setRefreshing(false);
                        adapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                }).build().get();

    }

    private void onLoadMore(){
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; pageNum moves on only when it arrives.
                getIncomeList(pageNum + 1);
            }
        },recyclerView);
    }

    private void onRefresh(){
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pageNum before the request means load-more after a refresh starts from
                // page 2.
                pageNum = 1;
                agencyTeams.clear();
                // Redraws the cleared list at once rather than waiting for page 1.
                adapter.notifyDataSetChanged();
                getIncomeList(pageNum);
            }
        });
    }
}
