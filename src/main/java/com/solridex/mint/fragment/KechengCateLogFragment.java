/*
 * Course catalogue tab that lists the items passed to newInstance in a vertical RecyclerView and
 * plays an item's video only when the purchase flag equals 1. onBindView sets up the list and its
 * layout manager. onLazyInitView runs later, when the tab is first shown, and reads the arguments,
 * attaches the adapter and installs the click handler.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.CourseCateLogAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.model.CouserCataLogsItem;
import com.solridex.mint.video.PLVideoViewNewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KechengCateLogFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private List<CouserCataLogsItem> couserCataLogItems = new ArrayList<>();
    private CourseCateLogAdapter courseCateLogAdapter;
    /**
     * Replaced from the arguments in onLazyInitView; only 1 unlocks playback, so both this default
     * and any other value show the members-only toast.
     */
    private int isBuy = -1;

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    public static KechengCateLogFragment newInstance(List<CouserCataLogsItem> cataLogs,int isBuy) {

        Bundle args = new Bundle();
        // The list passed in must itself be Serializable, such as an ArrayList, or this cast
        // throws.
        args.putSerializable("CateLog", (Serializable) cataLogs);
        args.putInt("isBuy", isBuy);
        KechengCateLogFragment fragment = new KechengCateLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        couserCataLogItems = (List<CouserCataLogsItem>) getArguments().getSerializable("CateLog");
        isBuy = getArguments().getInt("isBuy");
        courseCateLogAdapter = new CourseCateLogAdapter(couserCataLogItems);
        // recyclerView is assigned in onBindView, which has to run before this lazy step.
        recyclerView.setAdapter(courseCateLogAdapter);
        courseCateLogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isBuy == 1) { //已经购买某套课程
                    CouserCataLogsItem catLogItem = couserCataLogItems.get(position);
                    // position indexes the same list the adapter was built from, so it picks the
                    // row that was tapped; the false flag is handed to the player unchanged.
                    PLVideoViewNewActivity.Launch(_mActivity, catLogItem.videoLink, false);
                } else {
                    ToastUtil.showShort(_mActivity, R.string.is_member_can_watch_vedio);
                }

            }
        });
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

    }
}
