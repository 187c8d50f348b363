/*
 * Manages a paged birthday list with an add button and tap-to-edit. onBindView sets up the top
 * bar, the add button and the layout manager. The adapter, empty view, item click and refresh and
 * load-more listeners are created only in onLazyInitView, which also requests page 1.
 * getBirthdayList posts each page request with a loading view. Its success callback appends rows
 * to the shared birthdays list, commits pageNum and sets the load-more state.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.BirthdayListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.BirthdayListBean;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class BirthdayListFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private TextView tv_save;
    private String type;
    private BirthdayListAdapter birthdayListAdapter;
    private SwipeRefreshLayout refresh;
    private List<BirthdayListBean.Birthday> birthdays = new ArrayList<>();
    /**
     * Last page that arrived. Refresh resets it to 1, and a successful load-more page advances it.
     */
    private int pageNum = 1;
    public static BirthdayListFragment newInstance(){
        Bundle args = new Bundle();
        BirthdayListFragment fragment = new BirthdayListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getBirthdayList(1);
        // The adapter is created here rather than in onBindView, so every listener that needs it
        // is registered later in this method.
        birthdayListAdapter = new BirthdayListAdapter(birthdays);
        recyclerView.setAdapter(birthdayListAdapter);
        // The empty layout appears whenever birthdays has no rows, for example right after a
        // refresh clears the list or when page 1 comes back empty.
        birthdayListAdapter.setEmptyView(R.layout.layout_empty_view,recyclerView);
        birthdayListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //编辑生日
                BirthdayListBean.Birthday birthday = birthdays.get(position);
                // Reads from birthdays, the list the adapter shows, and opens the edit page with
                // that entry's id, name, date and character info.
                _mActivity.start(AddBirthdayFragment.newInstance(birthday.id,birthday.friendName,birthday.birthdayStr,birthday.characterInfo));
            }
        });
        // Registered after the adapter exists, because both listeners use it, along with the
        // refresh layout found in onBindView.
        onRefresh();
        onLoadMore();
    }
    private void onLoadMore(){
        birthdayListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; pageNum moves on only when it arrives.
                getBirthdayList(pageNum + 1);
            }
        },recyclerView);
    }

    private void onRefresh(){
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset first so the next load-more after this refresh asks for page 2.
                pageNum = 1;
                birthdays.clear();
                // Redraws the emptied list at once, which brings up the empty view until page 1
                // arrives.
                birthdayListAdapter.notifyDataSetChanged();
                getBirthdayList(pageNum);
            }
        });
    }
    /**
     * 请求生日管家列表
     */
    private void getBirthdayList(int pageNum){
        // An empty token is sent when none is stored.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN,"");
        // The parameters are set one at a time, a loading view is shown over the activity, and the
        // request is sent as POST.
        RestClient.builder()
                .setUrl("friendBirthday/list")
                .setParams("pageNum",pageNum)
                .setParams("pageSize",CONFIG_COW.PAGE_SIZE)
                .setParams("token",token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The spinner is stopped before parsing, so it ends whatever the reply
                        // contains.
                        if(refresh!=null)
                            refresh.setRefreshing(false);
                        BirthdayListBean bean = new GSONUtil<BirthdayListBean>().JsonStrToObject(response,BirthdayListBean.class);
                        // A non-200 code shows the server message, while an unparseable reply
                        // gives a null bean and no message. In both cases load-more is marked
                        // failed so the page can be retried.
                        if(bean == null || bean.code != 200 ){
                            if(bean != null)
                                ToastUtil.showShort(_mActivity,bean.message);
                            birthdayListAdapter.loadMoreFail();
                        }else{
                            // Only a code-200 reply advances the field. A failed request for page
                            // 4 leaves it at 3, so a retry asks for 4 again.
                            BirthdayListFragment.this.pageNum = pageNum;
                            birthdays.addAll(bean.data);
                            // Page 1 gives the list to setNewData, and later pages only notify
                            // because the rows are appended to that same list.
                            if(pageNum == 1){
                                birthdayListAdapter.setNewData(birthdays);
                            }else{
                                birthdayListAdapter.notifyDataSetChanged();
                            }
                            // With a page size of 10, a reply of 8 rows calls loadMoreEnd and
                            // stops paging, while 10 rows keeps it open.
                            if(bean.data.size() < CONFIG_COW.PAGE_SIZE){
                                //当前没有数据
                                birthdayListAdapter.loadMoreEnd();
                            }else {
                                //当前有数据
                                if(pageNum > 1){
                                    // Only page 2 and later are load-more requests that need
                                    // completing.
                                    birthdayListAdapter.loadMoreComplete();
                                }
                            }
                        }
                    }
                }).error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if(refresh!=null)
                            refresh.setRefreshing(false);
                        // Error and failure clear the spinner and mark load-more failed. The rows
                        // already shown and pageNum stay as they were.
                        birthdayListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                }).failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if(refresh!=null)
                            refresh.setRefreshing(false);
                        birthdayListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                }).build().post();

    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView,"生日管家",true);
        tv_save = rootView.findViewById(R.id.tv_save);
        tv_save.setText("添加");
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty strings in every field open the add page for a new entry instead of
                // editing an existing one.
                _mActivity.start(AddBirthdayFragment.newInstance("","","",""));
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refresh = rootView.findViewById(R.id.id_swipefresh);
        // Only the layout manager is set here. The adapter is attached later in onLazyInitView.
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }
}
