/*
 * Turns the type list passed in its arguments into a tappable horizontal row. A tap marks that
 * item as checked and builds a fresh ShowGroupContentFragment for the item's id, which the parent
 * fragment then swaps in. The parent must be one of the two index fragments handled in
 * showContent.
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

/**
 * Horizontal menu of types; picking one replaces the content grid in the parent
 * ShowGroupIndexFragment or PicIndexFragment.
 */
public class ShowGroupMenuFragment extends RainBowDelagate {
    private CoupleAvatarMenuAdapter coupleAvatarMenuAdapter;
    /**
     * Refilled from the arguments on each view bind; its indexes match adapter positions, which
     * showContent relies on.
     */
    private List<ClassifyBean> menuList = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Because of putSerializable, TabClassifyBean must be Serializable; onBindView reads it back
     * under the same key.
     */
    public static ShowGroupMenuFragment newInstance(TabClassifyBean coupleAvatarsBean) {

        Bundle args = new Bundle();
        args.putSerializable("avatarsType", coupleAvatarsBean);
        ShowGroupMenuFragment fragment = new ShowGroupMenuFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_avatars_menu_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // Assumes the arguments were set by newInstance; without them, getArguments returns null
        // and this line throws.
        TabClassifyBean coupleAvatarsBean = (TabClassifyBean) getArguments().getSerializable("avatarsType");
        // Clearing first keeps a rebound view from listing each type twice.
        menuList.clear();
        menuList.addAll(coupleAvatarsBean.data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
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

    private void showContent(int position) {
        coupleAvatarMenuAdapter.setItemChecked(position);
        // Only the type id is passed, so the new grid has no topbar title.
        ShowGroupContentFragment supportFragment =
                ShowGroupContentFragment.newInstance(menuList.get(position).id);
        // Any parent that is not a PicIndexFragment is cast to ShowGroupIndexFragment, and that
        // cast throws for any other parent.
        if (getParentDelegate() instanceof PicIndexFragment) {
            ((PicIndexFragment) getParentDelegate()).switchContentFragment(supportFragment);
        } else {
            ((ShowGroupIndexFragment) getParentDelegate()).switchContentFragment(supportFragment);
        }
    }

}
