/*
 * Shows a two-column grid of courses of one type. It fetches them page by page from
 * "curriculum/type" and opens a video detail page when an item is tapped. newInstance stores the
 * type id and title in the arguments, and onBindView reads them first. Pull-to-refresh and
 * scrolling to the end both go through getCouserListData. That method appends each loaded page to
 * cousersListBeanList, the list the adapter was built with, and moves the pageNum field only after
 * a page arrives.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.solridex.mint.widget.CustomLoadMoreView;
import com.solridex.mint.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CouserListFragment extends RainBowDelagate {

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Handed to the adapter at construction and again through setNewData on page 1. Refresh
     * empties it and each loaded page is appended to it.
     */
    private List<CousersListBean> cousersListBeanList = new ArrayList<>();

    private CoursesListAdapter coursesListAdapter;

    private String coursesId;

    private String titleName;

    /**
     * Number of the last page that loaded successfully; starts at 1 and is set back to 1 by
     * refresh.
     */
    private int pageNum = 1;


    /**
     * The keys "coursesId" and "titleName" must match those read in onBindView; the type id is
     * then sent as typeId on every request.
     */
    public static CouserListFragment newInstance(String couserId, String titleName) {
        Bundle args = new Bundle();
        args.putString("coursesId", couserId);
        args.putString("titleName", titleName);
        CouserListFragment fragment = new CouserListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }


    private void assignViews(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        swipeRefresh = view.findViewById(R.id.id_swipefresh);

    }


    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);
        // Relies on arguments set by newInstance, because getArguments() is read here without a
        // null check.
        coursesId = getArguments().getString("coursesId");
        titleName = getArguments().getString("titleName");

        //设置topbar
        setTopbar(rootView, titleName);

        coursesListAdapter = new CoursesListAdapter(cousersListBeanList);
        mRecyclerView.setAdapter(coursesListAdapter);
        // Two vertical columns; the spacing decoration below is given the same span count of 2,
        // with 30 as its spacing.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
        // Loads page 1 directly; pageNum already starts at 1, so this fetches the same page a
        // refresh would.
        getCouserListData(1);
        coursesListAdapter.bindToRecyclerView(mRecyclerView);
        coursesListAdapter.setEmptyView(R.layout.layout_empty_view, mRecyclerView);

        //列表点击事件
        coursesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The video id is the clicked view's plain tag and the title is the tag keyed by
                // R.id.courseTitle; both casts require String tags.
                String mVideoId = (String) view.getTag();
                String courseTitle = (String) view.getTag(R.id.courseTitle);
                _mActivity.start(VideoCourseDetailFragment.newInstance(courseTitle, mVideoId));
            }
        });
        coursesListAdapter.setLoadMoreView(new CustomLoadMoreView());

        //下拉刷新
        onRefresh();
        //上拉加载更多
        onLoadMore();
    }

    /**
     * Registered once from onBindView; the adapter calls the listener when the list is scrolled to
     * its end while load more is enabled.
     */
    private void onLoadMore() {
        coursesListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Log.e("onLoadMoreRequested", "onLoadMoreRequested");
                // Asks for the page after the last one loaded; pageNum moves on only when it arrives.
                getCouserListData(pageNum + 1);
            }
        }, mRecyclerView);
    }

    private void onRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and empties the list before asking for page 1, so the reply's
                // addAll starts from zero instead of appending to the old items.
                pageNum = 1;
                cousersListBeanList.clear();
                coursesListAdapter.notifyDataSetChanged();
                getCouserListData(pageNum);

            }
        });
    }

    /**
     * The parameter shadows the pageNum field: the requested page is sent, and the field takes
     * that value only inside the success branch. For example, with the field at 2, load more asks
     * for 3; if that fails the field stays 2, and the next attempt asks for 3 again.
     */
    private void getCouserListData(final int pageNum) {
        RestClient.builder()
                .setUrl("curriculum/type")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("typeId", coursesId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A reply that does not parse gives null, which falls to the else branch
                        // with no toast.
                        CousersListBean bean = new GSONUtil<CousersListBean>().JsonStrToObject(response, CousersListBean.class);

                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }

                        if (bean != null && bean.code == 200) {
                            CouserListFragment.this.pageNum = pageNum;
                            cousersListBeanList.addAll(bean.data);
                            // Page 1 passes the whole list to the adapter with setNewData; later
                            // pages were already appended to that list, so a data-changed notice
                            // is enough.
                            if (pageNum == 1) {
                                coursesListAdapter.setNewData(cousersListBeanList);
                            } else {
                                coursesListAdapter.notifyDataSetChanged();
                            }
                            //若服务器暂无数据
                            if (bean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                // A short page ends loading. With a page size of 10, a reply of 7
                                // items calls loadMoreEnd. A reply of 10 items on page 2 or later
                                // calls loadMoreComplete, so the next scroll can ask again. A full
                                // page 1 calls neither.
                                coursesListAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    coursesListAdapter.loadMoreComplete();
                                }
                            }

                        } else {
                            // A non-200 reply shows the server's message and an unparsable one
                            // shows nothing; both mark load more as failed.
                            if (bean != null)
                                ToastUtil.showShort(_mActivity, bean.message);
                            coursesListAdapter.loadMoreFail();
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Error and failure share this handling and differ only in the toast: the
                        // server's message here, a fixed network-failure text below.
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
