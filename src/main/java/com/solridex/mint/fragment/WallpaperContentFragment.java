/*
 * Shows the wallpapers of one menu type as a four-column grid that loads further pages as the user
 * scrolls. onCreate reads the type id from the arguments, initView builds the grid and adapter,
 * and getShowGroup loads the page held in the pageNum field and appends its items to
 * exhibitionBeanList. pageNum is raised before each load-more request and stepped back when that
 * request fails. Tapping an item's child view opens ShowGroupInfoActivity with that wallpaper's
 * image URL and content.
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

public class WallpaperContentFragment extends RainBowDelagate {
    private RecyclerView recycler_view;
    /**
     * Backs the adapter and is read by position in the child-click handler, so it must stay in
     * display order.
     */
    private List<ExhibitionBean> exhibitionBeanList = new ArrayList<>();
    private ExhibitionAdapter exhibitionAdapter;

    /**
     * Page that getShowGroup requests, starting at 1.
     */
    private int pageNum = 1;
    private static final String ARG_MENU = "arg_menu";
    /**
     * Menu type id sent as typeId; stays null when the fragment has no arguments.
     */
    private String mMenu;

    public static WallpaperContentFragment newInstance(String menu) {
        Bundle args = new Bundle();
        args.putString(ARG_MENU, menu);
        WallpaperContentFragment fragment = new WallpaperContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns off the transition animation for this fragment.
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
     * initView must run first: it creates exhibitionAdapter, which the listener below and the
     * page-1 response both use.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "", true);
        initView(rootView);
        getShowGroup();
        exhibitionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(getContext(), ShowGroupInfoActivity.class);
                // If ShowGroupInfoActivity is already in the task, the activities above it are
                // finished and it is reused rather than stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("picPath", exhibitionBeanList.get(i).imageUrl);
                intent.putExtra("content", exhibitionBeanList.get(i).content);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();  //Fragment 通过getArguments()得到bundle对象
        if (bundle != null) {
            mMenu = bundle.getString(ARG_MENU);
        }
    }


    private void onLoadMore() {
        exhibitionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raises the field that getShowGroup reads, so the next request asks for the
                // following page; a failed page steps it back. No refresh resets it to 1.
                pageNum++;
                getShowGroup();
            }
        }, recycler_view);
    }

    /**
     * Requests whatever page pageNum holds, so callers set pageNum before calling; page 1 replaces
     * the adapter data and later pages only notify.
     */
    public void getShowGroup() {
        RestClient.builder()
                .setUrl("couplesPic/getWallpaper")
                .setParams("typeId", mMenu)
                .setParams("page", pageNum)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response",response);
                        ExhibitionBean exhibitionBean = new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);
                        if (exhibitionBean != null && exhibitionBean.code == 200) {
                            exhibitionBeanList.addAll(exhibitionBean.data);
                            if (pageNum == 1) {
                                exhibitionAdapter.setNewData(exhibitionBeanList);
                            } else {
                                exhibitionAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE ends load more; a full page after the
                            // first completes the pending load-more.
                            if (exhibitionBean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                exhibitionAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1)
                                    exhibitionAdapter.loadMoreComplete();
                            }
                        } else {
                            if (exhibitionBean != null)
                                ToastUtil.showShort(_mActivity, exhibitionBean.message);
                            // E.g. page 3 fails, pageNum goes back to 2, and the next load-more
                            // raises it to 3 again; page 1 is never lowered.
                            if (pageNum > 1)
                                pageNum--;
                            exhibitionAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (pageNum > 1)
                            pageNum--;
                        exhibitionAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (pageNum > 1)
                            pageNum--;
                        exhibitionAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                })
                .build()
                .get();
    }

    private void initView(View rootView) {
        recycler_view = rootView.findViewById(R.id.recycler_view);
        // Four columns per row in a vertical grid.
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        DensityUtil.getScreenWidth(_mActivity);
        exhibitionAdapter = new ExhibitionAdapter(getContext(), exhibitionBeanList);
        recycler_view.setAdapter(exhibitionAdapter);
        // Load more is attached here because it needs both the adapter and recycler_view.
        onLoadMore();
    }
}
