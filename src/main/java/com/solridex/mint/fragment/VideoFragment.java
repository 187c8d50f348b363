/*
 * Shows one category's video list as a paged, vertically scrolling list that a swipe-to-refresh
 * gesture can reload from page one. onBindView finds the views and sets the layout manager.
 * onLazyInitView then reads the category id, starts the first page request, builds the adapter
 * over videoItemBeans and hooks up taps, likes, refresh and load more. Every page, first or later,
 * goes through getVedioList, which appends the returned items to videoItemBeans and moves pageNum
 * only when a page arrives with code 200. A like updates the matching item in place once the
 * server accepts it.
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
import com.solridex.mint.adapter.VideoListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.DataStringBean;
import com.solridex.mint.model.VideoBean;
import com.solridex.mint.model.VideoItemBean;
import com.solridex.mint.page.user.LoginViewFragment;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends RainBowDelagate {
    private VideoListAdapter videoListAdapter;
    private SwipeRefreshLayout video_refresh;
    /**
     * Backs the adapter and is indexed by adapter position in the click handlers and in addLike,
     * so it must hold the items in the order they are shown; refresh clears it and each loaded
     * page is appended.
     */
    private List<VideoItemBean> videoItemBeans = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Number of the last page that loaded with code 200; load more asks for pageNum + 1 and
     * refresh sets it back to 1.
     */
    private int pageNum = 1;
    /**
     * Category id sent as typeId with each list request, read from the arguments that newInstance
     * sets.
     */
    private String type;

    /**
     * Stores the category id under "type", the key onLazyInitView reads back.
     */
    public static VideoFragment newInstance(String typeId) {
        Bundle args = new Bundle();
        args.putString("type", typeId);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    /**
     * Needs recyclerView and video_refresh from onBindView; onRefresh and onLoadMore come after
     * the adapter is built because both attach listeners to it.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        type = getArguments().getString("type");
        getVedioList(1);
        videoListAdapter = new VideoListAdapter(videoItemBeans);
        recyclerView.setAdapter(videoListAdapter);
        videoListAdapter.setEmptyView(R.layout.layout_empty_view,recyclerView);
        videoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Looks up the tapped item by position and leaves the decision to play it to
                // CommonUtils, passing its link, its VIP flag and false.
                VideoItemBean videoItemBean=videoItemBeans.get(i);
                CommonUtils.isMemberCanWatchVideo( _mActivity,videoItemBean.videoLink,videoItemBean.showVip,false);
            }
        });
        videoListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()){
                    case R.id.lt_like:
                        VideoItemBean videoItemBean=videoItemBeans.get(i);
                        // Only an item with likeStatus 0 sends a like; a tap on an already liked
                        // item does nothing, and there is no unlike path.
                        if (videoItemBean.likeStatus==0){
                            addLike(videoItemBean.id,i);
                        }
                        break;
                }
            }
        });
        onRefresh();
        onLoadMore();
    }

    private void onLoadMore() {
        videoListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; pageNum moves on only when it arrives.
                getVedioList(pageNum + 1);
            }
        },recyclerView);

    }

    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                videoItemBeans.clear();
                videoListAdapter.notifyDataSetChanged();
                getVedioList(pageNum);
            }
        });
    }
    /**
     * Sends a like for the item id when a token is stored, otherwise opens the login page without
     * sending anything. On code 200 it marks the item at position as liked and adds one to its
     * count locally, e.g. a count of 12 becomes 13, instead of reloading the page; position is the
     * one captured at tap time.
     */
    private void addLike(String id, final int position) {
        String token= (String) SPUtils.get(_mActivity,CONFIG_COW.TOKEN,"");
        if (!TextUtils.isEmpty(token)){
            RestClient.builder()
                    .setUrl("video/like")
                    .setLoadingView(_mActivity)
                    .setParams("token",token)
                    .setParams("id",id)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean=new GSONUtil<DataStringBean>().JsonStrToObject(response,DataStringBean.class);
                            if (dataStringBean!=null&&dataStringBean.code==200){
                                videoItemBeans.get(position).likeStatus=1;
                                videoItemBeans.get(position).like++;
                                videoListAdapter.notifyItemChanged(position);
                            }else if (dataStringBean!=null){
                                ToastUtil.showShort(_mActivity,dataStringBean.message);
                            }
                        }
                    }).build().post();
        }else {
            _mActivity.start(LoginViewFragment.newInstance());
        }

    }
    /**
     * The parameter shadows the field: the request uses the page asked for, and the field is set
     * to it only in the code-200 branch. E.g. with pageNum 2, load more asks for 3; if that fails
     * pageNum stays 2, so the next load-more retries page 3.
     */
    private void getVedioList(final int pageNum) {
        String token= (String) SPUtils.get(_mActivity,CONFIG_COW.TOKEN,"");
        RestClient.builder()
                .setUrl("video")
                .setParams("pageNum",pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("typeId",type)
                .setParams("token",token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Stops the refresh spinner whatever the outcome; checked for null because
                        // this callback reads a view field that only onBindView sets.
                        if (video_refresh!=null)
                            video_refresh.setRefreshing(false);
                       VideoBean videoBean = new GSONUtil<VideoBean>().JsonStrToObject(response, VideoBean.class);
                        if (videoBean!=null && videoBean.code==200){
                            VideoFragment.this.pageNum = pageNum;
                            videoItemBeans.addAll(videoBean.data);
                            // Page 1 hands the list to the adapter as new data; later pages only
                            // notify, since the items were already appended to the list being
                            // shown.
                            if (pageNum==1){
                                videoListAdapter.setNewData(videoItemBeans);
                            }else {
                                videoListAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE is taken as the last one and ends load
                            // more; a full page after the first completes the pending load-more,
                            // while a full first page needs no completion because none was
                            // pending.
                            if (videoBean.data.size()<CONFIG_COW.PAGE_SIZE){
                                videoListAdapter.loadMoreEnd();
                            }else {
                                if (pageNum>1)
                                    videoListAdapter.loadMoreComplete();
                            }
                        }else {
                            // An unparseable reply shows no message but still marks load more as
                            // failed, so the user can retry by scrolling.
                            if (videoBean!=null)
                                ToastUtil.showShort(_mActivity,videoBean.message);
                            videoListAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (video_refresh!=null)
                            video_refresh.setRefreshing(false);
                        videoListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (video_refresh!=null)
                            video_refresh.setRefreshing(false);
                        videoListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                })
                .build()
                .post();
    }

    /**
     * Only finds the views and gives the list a vertical layout manager; the adapter is attached
     * later, in onLazyInitView.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
       recyclerView = rootView.findViewById(R.id.recycler_view);
       video_refresh = rootView.findViewById(R.id.video_refresh);
       LinearLayoutManager manager=new LinearLayoutManager(_mActivity);
       manager.setOrientation(LinearLayoutManager.VERTICAL);
       recyclerView.setLayoutManager(manager);

    }
}
