/*
 * Shows a horizontal list of categories taken from the serialized bean in the fragment arguments.
 * Tapping an entry highlights it and asks the parent fragment to swap in a content fragment for
 * that category's id. The list field is shared by the adapter and showContent, so a click position
 * indexes straight into it.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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

public class WallpaperMenuFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    /**
     * Handed to the adapter by reference. onBindView clears and refills it, so binding again
     * replaces the entries instead of appending duplicates.
     */
    private List<ClassifyBean> menuList = new ArrayList<>();
    private CoupleAvatarMenuAdapter coupleAvatarMenuAdapter;

    /**
     * The bean is stored under "avatarsType", the key onBindView reads back; getArguments() is
     * null for an instance not made here, and that read would then throw.
     */
    public static WallpaperMenuFragment newInstance(TabClassifyBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("avatarsType",bean);
        WallpaperMenuFragment fragment = new WallpaperMenuFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_avatars_menu_list;
    }

    /**
     * 展示内容
     * @param position
     */
    private void showContent(int position) {
        // The position indexes menuList and must be in range. The parent delegate is cast to
        // PicIndexFragment, so hosting this fragment under any other parent throws a
        // ClassCastException.
        coupleAvatarMenuAdapter.setItemChecked(position);
        WallpaperContentFragment fragment = WallpaperContentFragment.newInstance(menuList.get(position).id);
        ((PicIndexFragment) getParentDelegate()).switchContentFragment(fragment);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        TabClassifyBean bean = (TabClassifyBean) getArguments().getSerializable("avatarsType");
        menuList.clear();
        menuList.addAll(bean.data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        // Horizontal orientation turns the menu into a single scrolling row of categories.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        coupleAvatarMenuAdapter = new CoupleAvatarMenuAdapter(menuList);
        recyclerView.setAdapter(coupleAvatarMenuAdapter);
        // A tap highlights the entry and then loads its content through showContent.
        coupleAvatarMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                coupleAvatarMenuAdapter.setItemChecked(position);
                showContent(position);
            }
        });
    }

}
