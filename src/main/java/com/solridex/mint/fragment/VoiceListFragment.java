/*
 * Shows a paged list of FM items: either a public listing filtered by category and an excellence
 * flag or, when isMyFm is 1, the user's subscribed list requested with the stored token. Each
 * instance comes from one of two factories that set different arguments, and onBindView reads them
 * all, so those the chosen factory leaves out fall back to the Bundle defaults of 0 or null.
 * onBindView builds the list and its listeners, onLazyInitView asks for page 1, and refresh and
 * load more go through getFMDataList, which appends to fmList and moves pageNum only on code 200.
 * Tapping an item opens MP3PlayFragment for its id.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.FMListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.CousersListBean;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.video.MP3PlayFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class VoiceListFragment extends RainBowDelagate {
    private static final String ARG_IS_MY_FM = "isMyFm";
    private RecyclerView recycler;
    private FMListAdapter fmListAdapter;
    /**
     * Backs the adapter; cleared on refresh and extended by each loaded page.
     */
    private List<CousersListBean> fmList = new ArrayList<>();
    /**
     * Last page that loaded with code 200; load more asks for pageNum + 1.
     */
    private int pageNum = 1;
    private SwipeRefreshLayout voice_refresh;
    /**
     * Sent to the server only when it is 1; any other value leaves the parameter out.
     */
    private int excellence=0;
    private String typeId="";
    /**
     * The -1 is replaced in onBindView; with the listing factory getInt returns 0, so only the
     * subscribed-list factory given 1 selects that endpoint.
     */
    private int isMyFm=-1;//我订阅的fm 传1 ;
    private String mTitle;


    /**
     * Factory for the public listing; it sets no isMyFm, so that mode reads as 0.
     */
    public static VoiceListFragment newInstance( String title, int excellenceStatus, String typeId) {
        Bundle args = new Bundle();
        args.putInt("excellence",excellenceStatus);
        args.putString("typeId", typeId);
        args.putString("title", title);
        VoiceListFragment fragment = new VoiceListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }


    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Arguments absent from the factory used come back as defaults: excellence 0 and typeId
        // and title null with the subscribed factory, isMyFm 0 with the listing one.
        excellence=getArguments().getInt("excellence");
        typeId=getArguments().getString("typeId");
        isMyFm=getArguments().getInt(ARG_IS_MY_FM);
        mTitle=getArguments().getString("title");
        recycler=rootView.findViewById(R.id.recycler_view);
        voice_refresh=rootView.findViewById(R.id.id_swipefresh);
        fmListAdapter = new FMListAdapter(fmList);
        LinearLayoutManager manager=new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(fmListAdapter);
        setTopbar(rootView, mTitle,true);
        // Listeners are attached only after fmListAdapter and voice_refresh exist.
        initListener();
        onRefresh();
        onLoadMore();
    }
    /**
     * Factory for the subscribed list when given 1; it sets no title, category or excellence.
     */
    public static VoiceListFragment newInstance(int isMyFm) {
        Bundle args = new Bundle();
        args.putInt(ARG_IS_MY_FM, isMyFm);
        VoiceListFragment fragment = new VoiceListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Loads page 1 once, after onBindView has built the adapter and views.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getFMDataList(1);
    }
    /**
     * Builds the query from the current mode: typeId is added only when non-empty, so the null
     * from the subscribed factory is skipped, and subscribed mode adds the token and switches the
     * path. The request is a GET, and the callbacks keep the paging rules: pageNum changes only on
     * code 200, page 1 replaces the adapter data and a short page ends load more.
     */
    private void getFMDataList(final int pageNum) {
        WeakHashMap<String,Object> param=new WeakHashMap<>();
        param.put("pageNum",pageNum);
        param.put("pageSize", CONFIG_COW.PAGE_SIZE);
        param.put("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM);
        if (excellence==1)
            param.put("excellence",excellence);
        if (!TextUtils.isEmpty(typeId))
            param.put("typeId",typeId);
        String uri="";
        if (isMyFm==1){
            param.put("token", (String) SPUtils.get(getActivity(), CONFIG_COW.TOKEN,""));
            uri="user/fm/watch";
        }else {
            uri="fm/list";
        }
        RestClient.builder()
                .setUrl(uri)
                .setParams(param)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                       CousersListBean cousersListBean = new GSONUtil<CousersListBean>().JsonStrToObject(response,CousersListBean.class);
                       if (voice_refresh!=null)
                           voice_refresh.setRefreshing(false);
                       if (cousersListBean!=null&&cousersListBean.code==200){
                           VoiceListFragment.this.pageNum=pageNum;
                           fmList.addAll(cousersListBean.data);
                           if (pageNum==1){
                               fmListAdapter.setNewData(fmList);
                           }else {
                               fmListAdapter.notifyDataSetChanged();
                           }
                           // Fewer items than PAGE_SIZE means the last page; a full first page
                           // skips loadMoreComplete because no load-more was pending.
                           if (cousersListBean.data.size()<CONFIG_COW.PAGE_SIZE){
                               fmListAdapter.loadMoreEnd();
                           }else {
                               if (pageNum>1)
                                    fmListAdapter.loadMoreComplete();
                           }
                       }else {
                           // An unparseable reply gives no message but still fails the pending
                           // load-more.
                           if (cousersListBean!=null)
                               ToastUtil.showShort(_mActivity,cousersListBean.message);
                           fmListAdapter.loadMoreFail();
                       }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        voice_refresh.setRefreshing(false);
                        fmListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        voice_refresh.setRefreshing(false);
                        fmListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                })
                .build()
                .get();
    }

    private void initListener() {
        fmListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Reads the item from the adapter's own data at the tapped position and opens the
                // player for its id.
                CousersListBean cousersListBean=(CousersListBean)baseQuickAdapter.getData().get(i);
                if (cousersListBean!=null){
                    _mActivity.start(MP3PlayFragment.newInstance(cousersListBean.id));
                }
            }
        });
    }
    private void onLoadMore() {
        fmListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; pageNum moves on only when it arrives.
                getFMDataList(pageNum + 1);
            }
        }, recycler);
    }

    private void onRefresh() {
        voice_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1 and empties the list before the request, so the first page
                // replaces what was shown.
                pageNum = 1;
                fmList.clear();
                fmListAdapter.notifyDataSetChanged();
                getFMDataList(pageNum);
            }
        });
    }
}
