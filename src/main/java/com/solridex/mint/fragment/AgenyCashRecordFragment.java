/*
 * Shows the signed-in agency's cash-withdrawal records as a paged list with pull-to-refresh.
 * onBindView builds the adapter over cashRecords and registers the refresh and load-more
 * listeners, and onLazyInitView then fetches page 1. Every request goes through getCashRecordList.
 * Its success callback appends rows, moves the pageNum field forward and sets the adapter's
 * load-more state.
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
import com.solridex.mint.adapter.CashRecordListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.CashRecordBean;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Paged list of cash-withdrawal records. Rows accumulate in cashRecords across pages, and a
 * pull-to-refresh empties it and starts again from page 1.
 */
public class AgenyCashRecordFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private CashRecordListAdapter cashRecordListAdapter;
    private SwipeRefreshLayout video_refresh;
    private List<CashRecordBean.CashRecoed> cashRecords = new ArrayList<>();
    /**
     * Last page loaded; reset to 1 by refresh, advanced when a load-more page arrives.
     */
    private int pageNum = 1;
    public static AgenyCashRecordFragment newInstance(){
        Bundle args = new Bundle();
        AgenyCashRecordFragment fragment = new AgenyCashRecordFragment();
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
        // Built over cashRecords, the same list that page replies append to and that refresh
        // clears.
        cashRecordListAdapter = new CashRecordListAdapter(cashRecords);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(cashRecordListAdapter);
        setTopbar(rootView,"提现记录",true);
        // Both listener set-ups use the adapter, the recycler view and the refresh layout, so they
        // must run after those are assigned above.
        onRefresh();
        onLoadMore();
    }
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getCashRecordList(1);
    }

    /**
     * The parameter shadows the pageNum field. It is the page being asked for, and the field is
     * overwritten with it only when a page comes back with code 200.
     */
    private void getCashRecordList(int pageNum){
        String token = (String) SPUtils.get(getActivity(),CONFIG_COW.TOKEN,"");
        WeakHashMap<String,Object> params = new WeakHashMap<>();
        params.put("pageNum",pageNum);
        params.put("token",token);
        params.put("pageSize", CONFIG_COW.PAGE_SIZE);
        // Sends pageNum, token and pageSize as a GET request to the withdrawal list endpoint.
        RestClient.builder().setUrl("agency/cashApply/list").setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        CashRecordBean bean = new GSONUtil<CashRecordBean>().JsonStrToObject(response,CashRecordBean.class);
                        // Stops the refresh spinner whatever the reply holds. The null check
                        // covers the case where the layout has no such view.
                        if(video_refresh!=null)
                            video_refresh.setRefreshing(false);
                        if(bean != null && bean.code == 200){
                            // Example: the field is 2 and load-more asks for 3. On success the
                            // field becomes 3. On failure it stays 2, so a retry asks for 3 again.
                            AgenyCashRecordFragment.this.pageNum = pageNum;
                            cashRecords.addAll(bean.data);
                            // Page 1 hands the list to the adapter again with setNewData. Later
                            // pages only notify, because their rows were appended to that same
                            // list.
                            if(pageNum == 1){
                                cashRecordListAdapter.setNewData(cashRecords);
                            }else{
                                cashRecordListAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE is taken as the last one. With a page
                            // size of 10, a reply of 7 rows calls loadMoreEnd and stops further
                            // load-more, while a reply of 10 rows leaves paging open.
                            if(bean.data.size() < CONFIG_COW.PAGE_SIZE){
                                //当前没有数据
                                cashRecordListAdapter.loadMoreEnd();
                            }else {
                                //当前有数据
                                if(pageNum > 1){
                                    // Only a load-more request, page 2 or later, needs completing.
                                    // Page 1 comes from the first load or from a refresh.
                                    cashRecordListAdapter.loadMoreComplete();
                                }
                            }
                        }else{
                            // A parsed reply with a non-200 code shows its message, and an
                            // unparseable reply shows nothing. In both cases loadMoreFail lets the
                            // user retry the same page.
                            if(bean != null)
                                ToastUtil.showShort(_mActivity,bean.message);
                            cashRecordListAdapter.loadMoreFail();
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if(video_refresh!=null)
                            video_refresh.setRefreshing(false);
                        // Error and failure both end the spinner and mark load-more as failed,
                        // leaving pageNum and the rows already shown unchanged.
                        cashRecordListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if(video_refresh!=null)
                            video_refresh.setRefreshing(false);
                        cashRecordListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                }).build().get();

    }

    private void onLoadMore(){
        cashRecordListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; pageNum moves on only when it arrives.
                getCashRecordList(pageNum + 1);
            }
        },recyclerView);
    }

    private void onRefresh(){
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The field is reset first, so the next load-more after this refresh asks for page
                // 2.
                pageNum = 1;
                cashRecords.clear();
                // Notifies at once so the emptied list is drawn while page 1 is still in flight.
                cashRecordListAdapter.notifyDataSetChanged();
                getCashRecordList(pageNum);
            }
        });
    }
}
