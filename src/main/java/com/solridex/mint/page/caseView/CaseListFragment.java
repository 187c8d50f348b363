/*
 * Shows one category of cases as a paged list. The data comes from POST "case" with pageNum,
 * pageSize and typeId, and the list supports pull-to-refresh and load-more. practiceListItemBeans
 * is the single list that both the fragment and PracticeListAdapter use, so the code mutates it
 * and then notifies the adapter. pageNum records the last page that loaded successfully.
 * onBindView reads the arguments and finds the views. onLazyInitView then builds the adapter and
 * installs the click, refresh and load-more listeners, which all depend on those views. Items at
 * position 3 or later open only when a token is stored.
 */
package com.solridex.mint.page.caseView;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.PracticeListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.PracticeListBean;
import com.solridex.mint.model.PracticeListItemBean;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class CaseListFragment extends RainBowDelagate {
    /**
     * Category id taken from the "type" argument and sent as typeId on every page request.
     */
    private String ClassifyType;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout video_refresh;
    /**
     * The same instance is passed to the adapter, so clearing or appending here changes what the
     * adapter shows.
     */
    private List<PracticeListItemBean> practiceListItemBeans = new ArrayList<>();
    private PracticeListAdapter practiceListAdapter;
    /**
     * Read from the "pageType" argument. When it equals SINGLE, the lt_top section is shown.
     */
    private int pageType = 0;
    private String title;
    private LinearLayout lt_top;
    public static int SINGLE = 1; // 单页标识符

    /**
     * Last page loaded; reset to 1 by pull-to-refresh, advanced when a load-more page arrives.
     */
    private int pageNum = 1;

    /**
     * This factory sets no title, so getString("title") returns null and both the top bar and the
     * adapter type receive null.
     */
    public static CaseListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        CaseListFragment fragment = new CaseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static CaseListFragment newInstance(String type, String title) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("title", title);
        CaseListFragment fragment = new CaseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing SINGLE as pageType makes the fragment show its lt_top section, as used for a
     * standalone page.
     */
    public static CaseListFragment newInstance(String type, int pageType, String title) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("title", title);
        args.putInt("pageType", pageType);
        CaseListFragment fragment = new CaseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_artical;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTopbar(view, getArguments().getString("title"), true);
        lt_top = view.findViewById(R.id.lt_top);
        recyclerView = view.findViewById(R.id.recycler_view);
        video_refresh = view.findViewById(R.id.video_refresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        Bundle bundle = this.getArguments();
        ClassifyType = bundle.getString("type");
        String title = bundle.getString("title");
        // The default of 0 means fragments from the one- and two-argument factories never match
        // SINGLE while SINGLE is 1.
        pageType = bundle.getInt("pageType", 0);
        setTopbar(view, title, true);
        // For other page types, lt_top keeps whatever visibility the layout gives it.
        if (pageType == SINGLE) {
            lt_top.setVisibility(View.VISIBLE);
            setTopbar(view, title, true);
        }
    }

    /**
     * A page-1 request is sent only when the list is empty. Right after the clear in
     * onLazyInitView that is always true.
     */
    private void initData() {
        if (practiceListItemBeans != null && practiceListItemBeans.size() == 0) {
            getPracticeList(1);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Clearing first discards rows from an earlier initialisation, so the next load starts
        // from page 1 with no duplicates.
        practiceListItemBeans.clear();
        initData();
        Bundle bundle = this.getArguments();
        title = bundle.getString("title");
        // The adapter receives the type taken from the title argument, which is null for fragments
        // built without a title.
        practiceListAdapter = new PracticeListAdapter(practiceListItemBeans);
        practiceListAdapter.setType(title);
        practiceListAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(practiceListAdapter);
        // The empty layout is shown whenever the shared list has no items, for example after a
        // refresh clears it and before the reply arrives.
        practiceListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        practiceListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // the first three items can be opened without login
                if (position >= 3) {
                    // An empty stored token, with "" as the default, is treated as not logged in,
                    // and only a toast is shown.
                    if (!TextUtils.isEmpty((String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, ""))) {
                        PracticeListItemBean bean = practiceListItemBeans.get(position);
                        String articalId = bean.id;
                        // The link is ARTICLE_URL with the item id appended directly, so an id of
                        // "42" gives ARTICLE_URL followed by "42".
                        String link = CONFIG_COW.ARTICLE_URL + articalId;
                        int showVip = bean.showVip;
                        CommonUtils.isMemberCanWatch(_mActivity, articalId, link, "内容详情", 2, showVip);
                    } else {
                        ToastUtil.showShort(_mActivity, R.string.is_login);
                    }
                } else {
                    PracticeListItemBean bean = practiceListItemBeans.get(position);
                    String articalId = bean.id;
                    String link = CONFIG_COW.ARTICLE_URL + articalId;
                    int showVip = bean.showVip;
                    CommonUtils.isMemberCanWatch(_mActivity, articalId, link, "内容详情", 2, showVip);
                }
            }
        });
        // Both listener setups use practiceListAdapter and video_refresh, so they must come after
        // the adapter is built here.
        onRefresh();
        onLoadMore();
    }

    /**
     * The parameter shadows the pageNum field, and the field is updated only inside the success
     * branch.
     */
    private void getPracticeList(final int pageNum) {
        RestClient.builder()
                .setUrl("case")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("typeId", ClassifyType)
                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        PracticeListBean practiceListBean = new GSONUtil<PracticeListBean>().JsonStrToObject(response, PracticeListBean.class);
                        // This guard lets the success path run even when the refresh view
                        // reference is null.
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        if (practiceListBean != null && practiceListBean.code == 200) {
                            // The page counter advances only on success, so a failed load-more
                            // asks for the same page again.
                            CaseListFragment.this.pageNum = pageNum;
                            practiceListItemBeans.addAll(practiceListBean.data);
                            // Page 1 goes through setNewData. Later pages only notify, because the
                            // adapter already holds this same list with the new rows appended.
                            if (pageNum == 1) {
                                practiceListAdapter.setNewData(practiceListItemBeans);
                            } else {
                                practiceListAdapter.notifyDataSetChanged();
                            }
                            // A short page marks the end of the data. If PAGE_SIZE were 10 and 7
                            // items came back, loadMoreEnd would stop further requests. A full
                            // page 1 needs no loadMoreComplete because no load-more was in
                            // progress.
                            if (practiceListBean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                practiceListAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    practiceListAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // The server message is shown only when the body parsed, but the
                            // load-more state is marked failed in both cases.
                            if (practiceListBean != null) {
                                ToastUtil.showShort(_mActivity, practiceListBean.message);
                            }
                            practiceListAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    // This stops the refresh spinner and puts the load-more footer in its failed
                    // state, so the next load-more asks for the same page again.
                    @Override
                    public void onError(int code, String msg) {
                        video_refresh.setRefreshing(false);
                        practiceListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    // Transport failure gives no server message, so a fixed text is shown instead.
                    @Override
                    public void onFailure() {
                        video_refresh.setRefreshing(false);
                        practiceListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                })
                .build()
                .post();
    }

    /**
     * 加载更多数据
     */
    private void onLoadMore() {
        // Binding to recyclerView lets the adapter trigger this request when the list scrolls to
        // its end.
        practiceListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; pageNum moves on only when it arrives.
                getPracticeList(pageNum + 1);
            }
        }, recyclerView);
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter and list are reset before the request, so the old rows disappear at
                // once and page 1 rebuilds the list from empty.
                pageNum = 1;
                practiceListItemBeans.clear();
                practiceListAdapter.notifyDataSetChanged();
                getPracticeList(pageNum);
            }
        });
    }

    public void testf() {
        Log.e("ssssss--->", "testf");
    }
}
