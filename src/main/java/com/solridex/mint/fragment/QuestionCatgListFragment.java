/*
 * Shows one question category as a paged list with pull-to-refresh and lets the user like a
 * question. onBindView finds the RecyclerView and SwipeRefreshLayout. onLazyInitView then reads
 * the time and type arguments, asks for page 1 and builds the adapter over the shared
 * questionBeans list. It also wires item clicks, like clicks, refresh and load-more. Every page
 * request goes through getQuestionList, whose success callback appends rows to questionBeans,
 * records the page number and tells the adapter whether more pages remain. A successful like edits
 * one entry of that same list in place.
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

public class QuestionCatgListFragment extends RainBowDelagate {
    /**
     * Backing list for the adapter: page results are appended to it, a refresh clears it, and a
     * successful like edits one entry by position.
     */
    private List<MyQuestionBean> questionBeans = new ArrayList<>();
    private QuestionClassifyListAdapter questionClassifyListAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout video_refresh;
    /**
     * Filled from the arguments in onLazyInitView and sent as the "time" parameter of every list
     * request.
     */
    private String timeId = "";
    /**
     * Filled from the arguments in onLazyInitView and sent as the "type" parameter of every list
     * request.
     */
    private String questionTypeId = "";
    /**
     * Last page loaded, starting at 1. Pull-to-refresh resets it to 1; load-more asks for the next
     * page and moves it on when that page arrives.
     */
    private int pageNum = 1;

    /**
     * Stores both ids in the arguments bundle under the keys that onLazyInitView reads back, so
     * this is the route that supplies them.
     */
    public static QuestionCatgListFragment newInstance(String timeId, String questionTypeId) {
        Bundle args = new Bundle();
        args.putString("questionTypeId",questionTypeId);
        args.putString("timeId",timeId);
        QuestionCatgListFragment fragment = new QuestionCatgListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    /**
     * Posts a like for the question id, reading the token from SPUtils with "" as the default. On
     * code 200 it marks the entry at index selected as liked, adds one to its count and redraws
     * only that row. selected is the click position, used directly as an index into questionBeans.
     * A missing or empty token sends nothing and shows a login prompt.
     */
    private void addLike(String id,int selected) {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        if(!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("youaskianswer/like")
                    .setLoadingView(_mActivity)
                    .setParams("token", token)
                    .setParams("id", id)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            // A null parse result shows nothing; any other code shows the server's
                            // message and leaves the row unchanged.
                            if (null != dataStringBean && dataStringBean.code == 200) {
                                questionBeans.get(selected).likeStatus = 1;
                                questionBeans.get(selected).likeCount++;
                                questionClassifyListAdapter.notifyItemChanged(selected);
                            } else if (null != dataStringBean) {
                                ToastUtil.showShort(_mActivity,dataStringBean.message);
                            }
                        }
                    })
                    .build()
                    .post();
        }else {
            ToastUtil.showShort(_mActivity,"未登录，请前往登录");
        }
    }
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        timeId = getArguments().getString("timeId");
        questionTypeId = getArguments().getString("questionTypeId");
        // getQuestionList's callbacks use questionClassifyListAdapter, which is only assigned on
        // the next line, so they must run after this method returns.
        getQuestionList(1);
        questionClassifyListAdapter = new QuestionClassifyListAdapter(questionBeans);
        recyclerView.setAdapter(questionClassifyListAdapter);
        // The empty layout shows whenever questionBeans has no rows, for example before page 1
        // arrives or right after a refresh clears it.
        questionClassifyListAdapter.setEmptyView(R.layout.layout_empty_view,recyclerView);
        questionClassifyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyQuestionBean myQuestionBean = questionClassifyListAdapter.getData().get(position);
                String id = myQuestionBean.id;
                // The detail URL is QUESTION_DETAIL_URL with the question id appended, for example
                // id 42 gives QUESTION_DETAIL_URL + "42". It is passed on together with the item's
                // membersCanWatch value.
                String questionWeb = CONFIG_COW.QUESTION_DETAIL_URL+id;
                CommonUtils.isMemberCanWatch(_mActivity,id,questionWeb,"问题详情",3,myQuestionBean.membersCanWatch);
            }
        });
        questionClassifyListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the child view img_goods sends a like; clicks on any other child view are
                // ignored.
                if(view.getId() == R.id.img_goods) {
                    String id = questionClassifyListAdapter.getData().get(position).id;
                    addLike(id,position);
                }
            }
        });
        // These listener setups use the adapter and video_refresh, so they run after the adapter
        // is attached and after onBindView has bound the views.
        onRefresh();
        onLoadMore();
    }

    /**
     * The page parameter shadows the field, and the field is only updated on a code-200 reply. A
     * failed load-more therefore keeps the old value, so the next attempt asks for the same page
     * again: with the field at 2, a failed request for page 3 leaves it at 2, and the retry asks
     * for 3 again.
     */
    private void getQuestionList(int pageNum) {
        RestClient.builder()
                .setUrl("youaskianswer/list")
                .setParams("page",pageNum)
                .setParams("pageSize",CONFIG_COW.PAGE_SIZE)
                .setParams("type",questionTypeId)
                .setParams("time",timeId)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The refresh spinner is stopped on success, error and failure alike, so a
                        // pull never stays spinning.
                        if(null != video_refresh) {
                            video_refresh.setRefreshing(false);
                        }
                        MyQuestionBean myQuestionBean = new GSONUtil<MyQuestionBean>().JsonStrToObject(response, MyQuestionBean.class);
                        if (null != myQuestionBean && myQuestionBean.code == 200) {
                            QuestionCatgListFragment.this.pageNum = pageNum;
                            // Rows are always appended, even for page 1. Page 1 starts from an
                            // empty list because the list is empty at first load and the refresh
                            // listener clears it before asking again.
                            questionBeans.addAll(myQuestionBean.data);
                            if(pageNum == 1) {
                                // Page 1 hands the list to the adapter through setNewData. Later
                                // pages append to the same list and only call
                                // notifyDataSetChanged.
                                questionClassifyListAdapter.setNewData(questionBeans);
                            }else {
                                questionClassifyListAdapter.notifyDataSetChanged();
                            }
                            // A short page ends paging. If PAGE_SIZE were 10, a page of 7 rows
                            // calls loadMoreEnd and stops further load-more. A full page of 10
                            // keeps paging open, and only pages after the first call
                            // loadMoreComplete to clear the loading footer.
                            if(myQuestionBean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                questionClassifyListAdapter.loadMoreEnd();
                            }else {
                                if(pageNum > 1) {
                                    questionClassifyListAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            if (null != myQuestionBean) {
                                ToastUtil.showShort(_mActivity,myQuestionBean.message);
                            }
                            // An unparsable or non-200 reply is handled like a failed load-more,
                            // so the footer offers a retry.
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
                        // Network errors and failures get the same handling: the spinner stops,
                        // load-more is marked failed and a toast appears.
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

    /**
     * 上拉加载监听事件
     */
    private void onLoadMore() {
        questionClassifyListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one that loaded successfully.
                getQuestionList(pageNum + 1);
            }
        },recyclerView);
    }
    /**
     * 下拉刷新
     */
    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the page, empties the list and redraws it before asking for page 1, so
                // the success path refills from empty and takes the setNewData branch.
                pageNum = 1;
                questionBeans.clear();
                questionClassifyListAdapter.notifyDataSetChanged();
                getQuestionList(pageNum);
            }
        });
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // Only finds the views and sets a vertical layout manager; the adapter and listeners come
        // later in onLazyInitView.
        recyclerView = view.findViewById(R.id.recycler_view);
        video_refresh = view.findViewById(R.id.video_refresh);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }
}
