/*
 * Shows the user's purchased courses as a two-column grid, fetched page by page from
 * user/curriculum with the stored token and CONFIG_COW.PAGE_SIZE rows per page. Page 1 is
 * requested in onLazyInitView. Pull-to-refresh clears the list and asks for page 1 again, and
 * scrolling to the end asks for pageNum + 1. Every reply goes through getCouserListData, which
 * appends rows to the list shared with the adapter, records the page number only on success, and
 * tells the adapter whether more pages remain. Tapping a cell opens VideoCourseDetailFragment with
 * the id and title held as tags on the clicked view.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.solridex.mint.adapter.CoursesListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.CousersListBean;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */
public class UserKeListFragment extends RainBowDelagate {

    /**
     * The adapter is built on this same list, so refresh clears it in place and each page is
     * appended to it, and the adapter only needs a notify to show the change.
     */
    private List<CousersListBean> cousersListBeanList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Last page loaded, starting at 1; advanced when a load-more page arrives, reset to 1 by refresh.
     */
    private int pageNum = 1;
    private CoursesListAdapter coursesListAdapter;

    public static UserKeListFragment newInstance() {
        Bundle args = new Bundle();
        UserKeListFragment fragment = new UserKeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);
        setTopbar(rootView, "我的课程");

        coursesListAdapter = new CoursesListAdapter(cousersListBeanList);
        recyclerView.setAdapter(coursesListAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
        coursesListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        // Binding the adapter to the RecyclerView must come before the load-more listener is set
        // in onLoadMore, which also receives recyclerView.
        coursesListAdapter.bindToRecyclerView(recyclerView);
        //点击事件
        coursesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Id and title come from tags on the item view, not from the position. If a tag is
                // not set, the cast of null passes and null is handed to the detail screen.
                String couserId = (String) view.getTag();
                String couserTitle = (String) view.getTag(R.id.courseTitle);
                _mActivity.start(VideoCourseDetailFragment.newInstance(couserTitle, couserId));
            }
        });
        // Both listener setups need coursesListAdapter and the views, so they run only after these
        // are created above.
        onRefresh();
        onLoadMore();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load asks for page 1 directly and leaves the list untouched; any refresh after
        // it goes through the handler set up in onRefresh.
        getCouserListData(1);
    }

    private void assignViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        swipeRefresh = view.findViewById(R.id.id_swipefresh);
    }

    /**
     * 加载更多事件
     */
    private void onLoadMore() {
        coursesListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; pageNum moves on only when it arrives.
                getCouserListData(pageNum + 1);
            }
        }, recyclerView);
    }

    /**
     * 刷新事件
     */
    private void onRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter notified before the request, so old rows
                // vanish at once and page 1 is then handed over through setNewData.
                pageNum = 1;
                cousersListBeanList.clear();
                coursesListAdapter.notifyDataSetChanged();
                getCouserListData(pageNum);
            }
        });
    }

    /**
     * The parameter shadows the field. The field is written only on a 200 reply, so a failed
     * load-more leaves it as it was and the next scroll asks for the same page again.
     */
    private void getCouserListData(final int pageNum) {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder().setUrl("user/curriculum")
                .setParams("token", token)
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        CousersListBean couserListBean = new GSONUtil<CousersListBean>().JsonStrToObject(response, CousersListBean.class);
                        // All three callbacks stop the refresh spinner, so it stops whether the
                        // request succeeds, gets an error code, or fails to connect.
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }

                        if (couserListBean != null && couserListBean.code == 200) {
                            UserKeListFragment.this.pageNum = pageNum;
                            // New rows are appended, never replaced. For example, after pages 1
                            // and 2 of 10 rows each, the list holds 20.
                            cousersListBeanList.addAll(couserListBean.data);
                            // Page 1 hands the list to the adapter with setNewData. Later pages
                            // only notify, because the adapter already holds the same list.
                            if (pageNum == 1) {
                                coursesListAdapter.setNewData(cousersListBeanList);
                            } else {
                                coursesListAdapter.notifyDataSetChanged();
                            }

                            // A page shorter than PAGE_SIZE ends loading. A full page keeps
                            // load-more open, so when the total is an exact multiple of PAGE_SIZE,
                            // one more request returning fewer rows, possibly none, is needed to
                            // end it.
                            if (couserListBean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                coursesListAdapter.loadMoreEnd();
                            } else {
                                // Page 1 was not started by load-more, so only later pages report
                                // that load-more has completed.
                                if (pageNum > 1) {
                                    coursesListAdapter.loadMoreComplete();
                                }
                            }

                        } else {
                            // An unparseable reply shows no toast, but it still marks load-more as
                            // failed, the same as a non-200 code.
                            if (couserListBean != null)
                                ToastUtil.showShort(_mActivity, couserListBean.message);
                            coursesListAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // The error callback receives a code and message from the client and shows
                        // that message. The failure callback below has no details and shows a
                        // fixed network-failure toast.
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        coursesListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        coursesListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                })
                .build()
                .get();

    }

}
