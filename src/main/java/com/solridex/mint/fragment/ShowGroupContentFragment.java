/*
 * Shows one type's exhibition items as a paged four-column grid, and a tap on an item opens a
 * detail screen for it. The arguments supply the type id sent with each request and an optional
 * topbar title. The list field is shared with the adapter, so each loaded page is appended to it
 * and the adapter is only told to refresh. Loading goes through getShowGroup, first for page 1
 * when the view is bound and then once per load-more request, with pageNum tracking which page the
 * next call asks for.
 */
package com.solridex.mint.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.solridex.mint.activity.ShowGroupInfoActivity;
import com.solridex.mint.adapter.ExhibitionAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.ExhibitionBean;
import com.solridex.mint.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ShowGroupContentFragment extends RainBowDelagate {
    /**
     * Type id sent as typeId with every page request.
     */
    private String mMenu;
    /**
     * Backing list that this fragment owns and hands to the adapter, so new rows appear by
     * appending to it and notifying; here it only ever grows.
     */
    private List<ExhibitionBean> exhibitionBeanList = new ArrayList<>();
    private RecyclerView recycler_view;
    private ExhibitionAdapter exhibitionAdapter;
    /**
     * One-based page counter; load-more moves it on and a failed page steps it back, so the first
     * request asks for page 1 and a retry for the page that failed.
     */
    private int pageNum = 1;
    private static final String ARG_MENU = "arg_menu";
    private static final String ARG_VALUE = "arg_value";
    /**
     * Topbar title; it stays null when the one-argument factory was used, and that null is what
     * setTopbar receives.
     */
    private String value;


    public static ShowGroupContentFragment newInstance(String menu) {
        Bundle args = new Bundle();
        args.putString(ARG_MENU, menu);
        ShowGroupContentFragment fragment = new ShowGroupContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ShowGroupContentFragment newInstance(String menu, String value) {
        Bundle args = new Bundle();
        args.putString(ARG_MENU, menu);
        args.putString(ARG_VALUE, value);
        ShowGroupContentFragment fragment = new ShowGroupContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads both arguments once; with no bundle, mMenu and value both stay null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mMenu = args.getString(ARG_MENU);
            value = args.getString(ARG_VALUE);
        }
    }

    /**
     * No transition animation, so switching types swaps the grid in place.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_content;
    }

    /**
     * initView has to run before getShowGroup and before the click listener is set, because both
     * use exhibitionAdapter, which initView creates.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTopbar(view, value, true);
        initView(view);
        getShowGroup();
        exhibitionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), ShowGroupInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // position indexes the same list the adapter displays, so the extras come from the
                // tapped entry.
                intent.putExtra("picPath", exhibitionBeanList.get(position).imgUrl);
                intent.putExtra("content", exhibitionBeanList.get(position).content);
                startActivity(intent);
            }
        });
    }

    private void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        // Four columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(gridLayoutManager);
        DensityUtil.getScreenWidth(_mActivity);
        exhibitionAdapter = new ExhibitionAdapter(getContext(), exhibitionBeanList);
        recycler_view.setAdapter(exhibitionAdapter);
        // Load-more is wired only after the adapter is attached, since the listener is registered
        // against recycler_view.
        onLoadMore();
    }

    //列表加载更多
    private void onLoadMore() {
        exhibitionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number advances before the request and steps back if the page fails,
                // so a retry asks for the same page.
                pageNum++;
                getShowGroup();
            }
        }, recycler_view);
    }

    /**
     * Sends a GET for the current pageNum and routes the outcome to one of three callbacks. A
     * success with code 200 appends the page. A non-200 reply, an error and a failure each undo
     * the page advance and mark load-more as failed, so the user can retry. Example: scrolling to
     * the end moves pageNum from 1 to 2; if that request fails, pageNum drops back to 1, and the
     * retry again asks for page 2.
     */
    public void getShowGroup() {
        RestClient.builder()
                .setUrl("display/surface/list")
                .setParams("typeId", mMenu)
                .setParams("page", pageNum)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);
                        ExhibitionBean bean = new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);
                        if (bean != null && bean.code == 200) {
                            exhibitionBeanList.addAll(bean.data);
                            // Page 1 hands the list to the adapter; later pages only need a
                            // refresh because the adapter already holds this same list.
                            if (pageNum == 1) {
                                exhibitionAdapter.setNewData(exhibitionBeanList);
                            } else {
                                exhibitionAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE is taken as the last one and load-more
                            // stops; a full first page needs no loadMoreComplete because no
                            // load-more was running.
                            if (bean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                exhibitionAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    exhibitionAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                            // pageNum never drops below 1.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            exhibitionAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        exhibitionAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        exhibitionAdapter.loadMoreFail();
                        // A failure carries no message, so a fixed network-failure text is shown.
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                })
                .build()
                .get();
    }
}
