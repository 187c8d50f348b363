/*
 * Hosts the type screen. It fetches the list of types once, puts a ShowGroupMenuFragment in the
 * list container, and puts the first type's grid in the content container. After that the menu
 * drives changes by calling switchContentFragment, which replaces the current grid with a new one.
 * A back press also stores a preference flag.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.TabClassifyBean;
import com.solridex.mint.utils.SPUtils;

import me.yokeyword.fragmentation.SupportFragment;

public class ShowGroupIndexFragment extends RainBowDelagate {

    public static ShowGroupIndexFragment newInstance() {
        Bundle bundle = new Bundle();
        ShowGroupIndexFragment fragment = new ShowGroupIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_show_group_index;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {

        setTopbar(view, "展示面");
        // The fetch runs only when no menu child is attached, so a rebuilt view does not stack a
        // second menu and first grid on top of the existing ones.
        if (findChildFragment(ShowGroupMenuFragment.class) == null) {
            getTypes();
        }
    }

    public void getTypes() {
        RestClient.builder()
                .setUrl("display/surface/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean bean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (bean != null && bean.code == 200) {
                            // The menu receives the whole parsed reply and builds its own item
                            // list from bean.data.
                            ShowGroupMenuFragment menuFragment = ShowGroupMenuFragment.newInstance(bean);
                            loadRootFragment(R.id.fl_list_container, menuFragment);
                            // The first type, if there is one, is shown by default.
                            if (!bean.data.isEmpty()) {
                                // The first grid is not added to the back stack and not animated,
                                // and it is created without a title.
                                loadRootFragment(R.id.fl_content_container, ShowGroupContentFragment.newInstance(bean.data.get(0).id), false, false);
                            }
                        } else if (bean != null)
                            ToastUtil.showShort(_mActivity, bean.message);

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {

                    }
                })
                .build().get();
    }

    /**
     * Replaces whichever grid is showing, without a back-stack entry; when no grid exists yet, as
     * after an empty type list, the call does nothing.
     */
    public void switchContentFragment(ShowGroupContentFragment fragment) {
        SupportFragment supportFragment = findChildFragment(ShowGroupContentFragment.class);
        if (supportFragment != null) {
            supportFragment.replaceFragment(fragment, false);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Clears the guide-first flag on every back press; returning false leaves the back press
        // to the default handling.
        SPUtils.put(getActivity(), CONFIG_COW.IS_GUIDE_FIRST, false);
        return false;
    }
}
