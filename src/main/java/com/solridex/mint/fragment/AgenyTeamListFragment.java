/*
 * Lists agency team members page by page, either for the signed-in agency or, when an id argument
 * is present, for the team under that member. onBindView reads the arguments, builds the adapter
 * and wires refresh, load-more and item clicks, and onLazyInitView loads page 1. getTeamList adds
 * topAgencyId when an id is set, and its success callback appends rows and commits the page
 * number. On the top-level list, tapping a member flagged as agency opens another instance of this
 * fragment scoped to that member.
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
import com.solridex.mint.adapter.AgencyTeamListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.AgencyTeamBean;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class AgenyTeamListFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private AgencyTeamListAdapter agencyTeamListAdapter;
    /**
     * Top bar name, taken from the arguments. It is null for the top-level list.
     */
    private String title;
    /**
     * Member id that scopes the list. When it is null or empty, the list shows the signed-in
     * agency's own team and taps are handled.
     */
    private String id;
    private SwipeRefreshLayout video_refresh;
    private List<AgencyTeamBean.AgencyTeam> agencyTeams = new ArrayList<>();
    /**
     * Last page that arrived. Refresh sets it back to 1, and each successful load-more page
     * advances it.
     */
    private int pageNum = 1;
    /**
     * Leaves id and title unset, which gives the top-level team list.
     */
    public static AgenyTeamListFragment newInstance(){
        Bundle args = new Bundle();
        AgenyTeamListFragment fragment = new AgenyTeamListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id limits the list to that member's team, and the title names the top bar.
     */
    public static AgenyTeamListFragment newInstance(String id,String title){
        Bundle args = new Bundle();
        AgenyTeamListFragment fragment = new AgenyTeamListFragment();
        args.putString("id",id);
        args.putString("title",title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_agency_team_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Both factories set a Bundle, so getArguments is non-null here. With the no-argument
        // factory, both reads return null.
        id = getArguments().getString("id");
        title = getArguments().getString("title");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        video_refresh = rootView.findViewById(R.id.id_swipefresh);
        agencyTeamListAdapter = new AgencyTeamListAdapter(agencyTeams);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(agencyTeamListAdapter);
        // A null or empty title falls back to the generic heading. Otherwise the heading is the
        // member's name followed by 的团队.
        if(TextUtils.isEmpty(title)){
            setTopbar(rootView,"团队成员",true);
        }else{
            setTopbar(rootView,title+"的团队",true);
        }
        onRefresh();
        onLoadMore();
        initListener();
    }

    /**
     * 进入XXX的团队页面
     */
    private void initListener() {
        agencyTeamListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //进入XXX的团队
                if(TextUtils.isEmpty(id)){
                    // Reached only on the top-level list, where id is empty. A nested team list
                    // therefore ignores taps, and drilling stops one level down.
                    AgencyTeamBean.AgencyTeam agencyTeam = (AgencyTeamBean.AgencyTeam) adapter.getData().get(position);
                    // Only members with agency equal to 1 open a team page. For any other value
                    // the tap does nothing.
                    if(agencyTeam.agency == 1){
                        // The member's id becomes the new fragment's topAgencyId filter, and the
                        // member's name becomes its title.
                        _mActivity.start(AgenyTeamListFragment.newInstance(agencyTeam.id,agencyTeam.name));
                    }
                }

            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getTeamList(1);
    }

    private void getTeamList(int pageNum){
        String token = (String) SPUtils.get(getActivity(),CONFIG_COW.TOKEN,"");

        WeakHashMap<String,Object> params = new WeakHashMap<>();
        params.put("pageNum",pageNum);
        params.put("token",token);
        params.put("pageSize", CONFIG_COW.PAGE_SIZE);
        // With no id, the request carries no topAgencyId and returns the signed-in agency's own
        // team.
        if(!TextUtils.isEmpty(id)){
            params.put("topAgencyId",id);
        }
        RestClient.builder().setUrl("agency/all/team/list").setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        AgencyTeamBean bean = new GSONUtil<AgencyTeamBean>().JsonStrToObject(response,AgencyTeamBean.class);
                        if(video_refresh!=null)
                            video_refresh.setRefreshing(false);
                        if(bean != null && bean.code == 200){
                            // The field is set only on a code-200 reply. A failed request for page
                            // 3 leaves it at 2, so a retry asks for page 3 again.
                            AgenyTeamListFragment.this.pageNum = pageNum;
                            agencyTeams.addAll(bean.data);
                            // Page 1 passes the list to setNewData, and later pages only notify
                            // because their rows are already appended to it.
                            if(pageNum == 1){
                                agencyTeamListAdapter.setNewData(agencyTeams);
                            }else{
                                agencyTeamListAdapter.notifyDataSetChanged();
                            }
                            // A page with fewer than PAGE_SIZE rows is treated as the last. With a
                            // page size of 10, 6 rows ends load-more, while 10 rows leaves it
                            // open.
                            if(bean.data.size() < CONFIG_COW.PAGE_SIZE){
                                //当前没有数据
                                agencyTeamListAdapter.loadMoreEnd();
                            }else {
                                //当前有数据
                                if(pageNum > 1){
                                    // Page 1 never comes from a load-more request, so only later
                                    // pages complete one.
                                    agencyTeamListAdapter.loadMoreComplete();
                                }
                            }
                        }else{
                            // A null bean means the reply did not parse and has no message. In
                            // both cases loadMoreFail lets the user retry the same page.
                            if(bean != null)
                                ToastUtil.showShort(_mActivity,bean.message);
                            agencyTeamListAdapter.loadMoreFail();
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if(video_refresh!=null)
                            video_refresh.setRefreshing(false);
                        // Error and failure both stop the spinner and mark load-more failed,
                        // keeping the rows already shown and the current pageNum.
                        agencyTeamListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if(video_refresh!=null)
                            video_refresh.setRefreshing(false);
                        agencyTeamListAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                }).build().get();

    }

    private void onLoadMore(){
        agencyTeamListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; pageNum moves on only when it arrives.
                getTeamList(pageNum + 1);
            }
        },recyclerView);
    }

    private void onRefresh(){
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting first means the next load-more after this refresh asks for page 2.
                pageNum = 1;
                agencyTeams.clear();
                // Notifies straight away so the cleared list shows while page 1 loads.
                agencyTeamListAdapter.notifyDataSetChanged();
                getTeamList(pageNum);
            }
        });
    }
}
