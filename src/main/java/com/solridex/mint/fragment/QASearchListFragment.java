/*
 * Lists the questions that match a keyword, page by page, in a list with pull-to-refresh and
 * load-more. onBindView prepares the views. onLazyInitView then reads the keyword, requests page
 * 1, builds the adapter over the shared questionBeans list and wires up item taps, like taps,
 * refresh and load-more. getQuestionList appends each page to that list, drives the adapter's
 * load-more state and tracks progress in pageNum. A successful like updates one row in place
 * without reloading.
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
import com.solridex.mint.adapter.QuestionClassifyListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.DataStringBean;
import com.solridex.mint.model.MyQuestionBean;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题搜索结果列表
 */
public class QASearchListFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout video_refresh;
    private QuestionClassifyListAdapter questionClassifyListAdapter;
    /**
     * The adapter holds this same list, so adding to, clearing or editing it here is what the list
     * shows after a notify call. Row positions index it directly.
     */
    private List<MyQuestionBean> questionBeans = new ArrayList<>();
    /**
     * Sent unchanged with every page request, and set from the arguments on lazy init.
     */
    private String keyword = "";

    public static QASearchListFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString("keyword",keyword);
        QASearchListFragment fragment = new QASearchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_search_question;
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Read here rather than in onBindView, and it relies on newInstance having set the
        // arguments.
        keyword = getArguments().getString("keyword");
        getQuestionList(1);
        questionClassifyListAdapter = new QuestionClassifyListAdapter(questionBeans);
        recyclerView.setAdapter(questionClassifyListAdapter);
        questionClassifyListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        questionClassifyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final MyQuestionBean bean = questionClassifyListAdapter.getData().get(position);
                final String id = bean.id;
                // The detail address is the configured prefix followed by the question id. Opening
                // it is left to isMemberCanWatch, which also receives the item's membersCanWatch
                // value.
                final String url = CONFIG_COW.QUESTION_DETAIL_URL + id;
                CommonUtils.isMemberCanWatch(_mActivity, id, url, "问题详情", 3, bean.membersCanWatch);
            }
        });

        questionClassifyListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on img_goods count as a like; child clicks on any other view are
                // ignored.
                if (view.getId() == R.id.img_goods) {
                    final MyQuestionBean bean = questionClassifyListAdapter.getData().get(position);
                    final String id = bean.id;
                    addLike(id, position);
                }
            }
        });
        // onLoadMore calls into the adapter directly, so both listener setups come after the
        // adapter is built.
        onRefresh();
        onLoadMore();
    }


    /**
     * The page last loaded. Load-more asks for the one after it and moves it on when that page
     * arrives; a refresh resets it to 1.
     */
    private int pageNum = 1;

    /**
     * currentPage is the page being requested. pageNum moves to it only on a code-200 reply, so a
     * failed load-more asks for the same page again next time.
     */
    private void getQuestionList(final int currentPage) {
        RestClient.builder()
                .setUrl("youaskianswer/list")
                .setParams("page", currentPage)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("keyword", keyword)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        MyQuestionBean questionBean = new GSONUtil<MyQuestionBean>().JsonStrToObject(response, MyQuestionBean.class);
                        if (questionBean != null && questionBean.code == 200) {
                            pageNum = currentPage;
                            // Results are always appended, so a refresh depends on onRefresh
                            // having cleared the list first.
                            questionBeans.addAll(questionBean.data);
                            if (currentPage == 1) {
                                // On page 1 the same list is set again. This also resets the
                                // adapter's load-more state, so a list that had reached its end
                                // can load more after a refresh.
                                questionClassifyListAdapter.setNewData(questionBeans);
                            } else {
                                questionClassifyListAdapter.notifyDataSetChanged();
                            }
                            //load more
                            if (questionBean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                questionClassifyListAdapter.loadMoreEnd();
                            } else if (currentPage > 1) {
                                questionClassifyListAdapter.loadMoreComplete();
                            }
                        } else {
                            if (questionBean != null) {
                                ToastUtil.showShort(_mActivity, questionBean.message);
                            }
                            // A non-200 or unparseable reply marks load-more as failed, so the
                            // footer offers a retry.
                            questionClassifyListAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        questionClassifyListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        questionClassifyListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                })
                .build()
                .post();
    }

    private void addLike(String questionId, final int selected) {
        final String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("youaskianswer/like")
                    .setLoadingView(_mActivity)
                    .setParams("token", token)
                    .setParams("id", questionId)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            if (dataStringBean != null && dataStringBean.code == 200) {
                                // Marks the row as liked and adds one to its count locally, then
                                // redraws only that row. The count is not fetched from the server
                                // again.
                                questionBeans.get(selected).likeStatus = 1;
                                questionBeans.get(selected).likeCount++;
                                questionClassifyListAdapter.notifyItemChanged(selected);
                            } else if (dataStringBean != null) {
                                ToastUtil.showShort(_mActivity, dataStringBean.message);
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            // Without a token, nothing is sent.
            ToastUtil.showShort(_mActivity, "未登录，请前往登录");
        }
    }



    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "搜索问题", true);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        video_refresh = rootView.findViewById(R.id.video_refresh);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The views and layout manager are set up here, before onLazyInitView attaches the adapter
        // and the listeners that use them.
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void onLoadMore() {
        questionClassifyListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one that loaded.
                getQuestionList(pageNum + 1);
            }
        }, recyclerView);
    }

    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //reload
                pageNum = 1;
                // Clearing and notifying empties the list at once, before page 1 arrives and
                // refills it.
                questionBeans.clear();
                questionClassifyListAdapter.notifyDataSetChanged();
                getQuestionList(pageNum);
            }
        });
    }


}
