/*
 * Shows the sub-categories of one tab as a horizontal list and, when one is tapped, marks it
 * checked and asks the parent to show that category's content. The TabClassifyBean argument
 * supplies the entries, which are copied into menuList, the list backing the adapter. showContent
 * builds a LoveAvatarContentFragment from the tapped entry's id and hands it to the parent
 * delegate. The parent must be a PicIndexFragment, or the cast throws.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solridex.mint.R;
import com.solridex.mint.adapter.CoupleAvatarMenuAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.model.ClassifyBean;
import com.solridex.mint.model.TabClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类二级菜单
 */
public class CoupleAvatarMenuFragment extends RainBowDelagate {


    private RecyclerView recyclerView;
    private List<ClassifyBean> menuList = new ArrayList<>();
    private CoupleAvatarMenuAdapter coupleAvatarMenuAdapter;

    public static CoupleAvatarMenuFragment newInstance(TabClassifyBean tabClassifyBean) {
        Bundle args = new Bundle();
        args.putSerializable("avatarsType", tabClassifyBean);
        CoupleAvatarMenuFragment fragment = new CoupleAvatarMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_avatars_menu_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        recyclerView = rootView.findViewById(R.id.recycler_view);

        // The argument must be present and its data list non-null, because addAll below reads it
        // directly.
        TabClassifyBean avatarsType = (TabClassifyBean) getArguments().getSerializable("avatarsType");

        // Replaced, not appended, so a view bound again on this instance does not repeat the entries.
        menuList.clear();
        menuList.addAll(avatarsType.data);

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        coupleAvatarMenuAdapter = new CoupleAvatarMenuAdapter(menuList);
        recyclerView.setAdapter(coupleAvatarMenuAdapter);
        coupleAvatarMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                coupleAvatarMenuAdapter.setItemChecked(position);
                showContent(position);
            }
        });
    }

    /**
     * The position indexes menuList, the same list the adapter shows, so the id sent on matches
     * the tapped row.
     */
    private void showContent(int position) {
        coupleAvatarMenuAdapter.setItemChecked(position);
        LoveAvatarContentFragment fragment = LoveAvatarContentFragment.newInstance(menuList.get(position).id);
        ((PicIndexFragment) getParentDelegate()).switchContentFragment(fragment);
    }
}
