/*
 * Shows a paged, pull-to-refresh list of article items from one of two user endpoints, chosen by
 * the "type" argument, and opens an article page when a row is tapped. onBindView picks the
 * endpoint, wires the RecyclerView, adapter, refresh and load-more listeners, then requests page
 * 1. getPreferData is the one loader that the first load, refresh and load-more all go through.
 * Each successful page is appended to homeListItemBeanList, the list the adapter was built on. The
 * pageNum field moves forward only after a page succeeds.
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
import com.solridex.mint.adapter.PreferEverydayAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.HomeListItemBean;
import com.solridex.mint.model.PerferEverydayBean;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionFragment extends RainBowDelagate {
    /**
     * Backing list handed to the adapter; each successful response appends to it, and only a
     * pull-to-refresh empties it.
     */
    private List<HomeListItemBean> homeListItemBeanList = new ArrayList<>();
    private PreferEverydayAdapter preferEverydayAdapter;
    /**
     * Last page that loaded successfully; starts at 1 and a refresh sets it back to 1.
     */
    private int pageNum = 1;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout id_swipefresh;
    /**
     * Endpoint path chosen from type in onBindView; stays null when type is neither 1 nor 2.
     */
    private String url;
    private int type;

    /**
     * onBindView reads "type" back with getInt, so the fragment must be created here: 1 selects
     * the collect endpoint, 2 the watch history, any other value leaves url unset.
     */
    public static MyCollectionFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MyCollectionFragment fragment = new MyCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Default title; types 1 and 2 overwrite it below once the argument is read.
        setTopbar(rootView, "我的点赞");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        id_swipefresh = rootView.findViewById(R.id.id_swipefresh);
        type = getArguments().getInt("type");
        if (type == 1) {
            setTopbar(rootView, "我的点赞");
            url = "user/collect";
        } else if (type == 2) {
            setTopbar(rootView, "观看记录");
            url = "user/watch";
        }
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        preferEverydayAdapter = new PreferEverydayAdapter(homeListItemBeanList);
        // The adapter shows this layout while the list has no rows, for example after a refresh
        // clears it and before the new page arrives.
        preferEverydayAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        recyclerView.setAdapter(preferEverydayAdapter);
        preferEverydayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the same list the adapter displays, because the adapter was
                // built on it; rows with an empty id do nothing when tapped.
                String id = homeListItemBeanList.get(position).id;
                if (!TextUtils.isEmpty(id)) {
                    _mActivity.start(WebViewFragment.newInstance(id, CONFIG_COW.ARTICLE_URL + id, "内容详情", 2));
                }
            }
        });
        // The first page is requested before the refresh and load-more listeners are attached; the
        // field pageNum is already 1 at this point.
        getPreferData(1);
        onRefresh();
        onLoadMore();
    }

    private void onLoadMore() {
        preferEverydayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; pageNum moves on only when it arrives.
                getPreferData(pageNum + 1);
            }
        }, recyclerView);
    }

    private void onRefresh() {
        id_swipefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before the request, so stale rows
                // disappear at once and the new page 1 is appended to an empty list.
                pageNum = 1;
                homeListItemBeanList.clear();
                preferEverydayAdapter.notifyDataSetChanged();
                getPreferData(pageNum);

            }
        });
    }

    /**
     * The parameter pageNum shadows the field, so the callbacks see the page that was requested,
     * not the last one loaded; every outcome stops the refresh spinner and settles the adapter's
     * load-more state.
     */
    private void getPreferData(final int pageNum) {
        // Token saved in shared preferences; an empty string is sent when none is stored.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl(url)
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String s) {
                        // All three callbacks guard the view lookup with this null check before
                        // stopping the refresh spinner.
                        if (id_swipefresh != null) {
                            id_swipefresh.setRefreshing(false);
                        }
                        PerferEverydayBean perferEverydayBean = (PerferEverydayBean) new GSONUtil<>().JsonStrToObject(s, PerferEverydayBean.class);
                        if (perferEverydayBean != null && perferEverydayBean.code == 200) {
                            // The field is updated only on success, so after a failure load-more
                            // asks for the same page number again.
                            MyCollectionFragment.this.pageNum = pageNum;
                            homeListItemBeanList.addAll(perferEverydayBean.data);
                            // Page 1 hands the adapter the very list it already holds; later pages
                            // only need a redraw.
                            if (pageNum == 1) {
                                preferEverydayAdapter.setNewData(homeListItemBeanList);
                            } else {
                                preferEverydayAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than CONFIG_COW.PAGE_SIZE marks the end, e.g. 7 items
                            // against a size of 10 calls loadMoreEnd and stops further load-more
                            // requests.
                            if (perferEverydayBean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                preferEverydayAdapter.loadMoreEnd();
                            } else {
                                // A full first page skips loadMoreComplete because no load-more
                                // was in progress for it.
                                if (pageNum > 1) {
                                    preferEverydayAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // Reached on a non-200 code or an unparsable body; the server message
                            // is shown only when the body parsed, and load-more is marked failed
                            // in both cases.
                            if (perferEverydayBean != null) {
                                ToastUtil.showShort(_mActivity, perferEverydayBean.message);
                            }
                            preferEverydayAdapter.loadMoreFail();
                        }
                    }
                }).error(new IError() {
            // Error callback: the given message is shown, the spinner stops and load-more is
            // marked failed so the user can retry.
            @Override
            public void onError(int i, String s) {
                ToastUtil.showShort(_mActivity, s);
                if (id_swipefresh != null) {
                    id_swipefresh.setRefreshing(false);
                }
                preferEverydayAdapter.loadMoreFail();
            }
        }).failure(new IFailure() {
            // Failure callback: same handling as an error, with a fixed network-failure toast
            // instead of a server message.
            @Override
            public void onFailure() {
                if (id_swipefresh != null) {
                    id_swipefresh.setRefreshing(false);
                }
                preferEverydayAdapter.loadMoreFail();
                ToastUtil.showShort(_mActivity, "网络连接失败");
            }
        }).build().post();
    }
}
