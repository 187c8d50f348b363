/*
 * Hosts three picture catalogs in one two-pane screen: a category menu in fl_list_container and
 * the first category's content in fl_content_container. Each catalog is fetched from its own type
 * endpoint, and the same steps then load a menu fragment built from the response and, if any
 * category exists, a content fragment for the first category's id. The avatar catalog loads at
 * start. A popup behind the more button switches between display surfaces, avatars and wallpapers
 * and retitles the bar. The switchContentFragment overloads swap the content pane by type, and a
 * back press clears the first-guide flag.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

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
import com.zyyoona7.popup.EasyPopup;

/**
 * 头像表情
 */
public class PicIndexFragment extends RainBowDelagate {

    private LinearLayout lt_avatar_mid;
    private LinearLayout lt_avatar_top;
    private LinearLayout lt_guide_four_step;

    /**
     * An empty argument bundle is still set, so getArguments() is not null for this fragment.
     */
    public static PicIndexFragment newInstance() {
        Bundle args = new Bundle();
        PicIndexFragment fragment = new PicIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_pic_index;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "头像表情", false);
        // Each tap of the more button builds a new popup, so the listeners below are attached to
        // fresh views every time.
        showMoreButton(rootView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The width is 450 pixels. The dimmed background and outside-touch handling let
                // the user close the popup without choosing.
                EasyPopup easyPopup = EasyPopup.create()
                        .setContentView(_mActivity, R.layout.popup_more_view)
                        .setFocusAndOutsideEnable(true)
                        .setBackgroundDimEnable(true)
                        .setWidth(450)
                        .apply();
                // The -100 y offset lifts the popup 100 pixels above the normal drop-down
                // position, so it overlaps its anchor.
                easyPopup.showAsDropDown(view, 0, -100);
                LinearLayout btn_show = (LinearLayout) easyPopup.findViewById(R.id.btn_show);
                LinearLayout btn_biaoqing = (LinearLayout) easyPopup.findViewById(R.id.btn_biaoqing);
                LinearLayout btn_wallpaper = (LinearLayout) easyPopup.findViewById(R.id.btn_wallpaper);
                // Each choice fetches its catalog, which fills both panes when the response
                // arrives, and retitles the bar straight away.
                btn_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getShowsTypes();
                        setTopbar(rootView, "展示面", false);
                    }
                });
                btn_biaoqing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getTypes();
                        setTopbar(rootView, "头像表情", false);
                    }
                });
                btn_wallpaper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getWallTypes();
                        setTopbar(rootView, "壁纸");
                    }
                });


            }
        });

        // Avatars are loaded only when no avatar menu child is attached yet, so a fragment that
        // still holds its children does not fetch and add them again.
        if (findChildFragment(CoupleAvatarMenuFragment.class) == null) {
            getTypes();
        }
    }


    /**
     * Fetches the avatar categories. On code 200 it builds the menu from the whole bean and opens
     * the first category's content.
     */
    public void getTypes() {
        RestClient.builder()
                .setUrl("couplesPic/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean bean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (bean != null && bean.code == 200) {
                            CoupleAvatarMenuFragment fragment = CoupleAvatarMenuFragment.newInstance(bean);
                            // Loads the new catalog menu into the list pane.
                            loadRootFragment(R.id.fl_list_container, fragment);

                            // The first category, if there is one, opens by default. A missing data
                            // list would throw here.
                            if (!bean.data.isEmpty()) {
                                // Passes false for the library's add-to-back-stack and animation
                                // flags when loading the content pane.
                                loadRootFragment(R.id.fl_content_container, LoveAvatarContentFragment.newInstance(bean.data.get(0).id), false, false);
                            }
                        } else if (bean != null) {
                            // A non-200 reply shows the server message. An unparseable reply, and
                            // anything reaching the empty error callback, shows nothing.
                            ToastUtil.showShort(_mActivity, bean.message);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                    }
                })
                .build()
                .get();
    }


    /**
     * Follows the same flow as getTypes against the display-surface endpoint, using the display
     * menu and content fragments.
     */
    private void getShowsTypes() {
        RestClient.builder()
                .setUrl("display/surface/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean bean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (bean != null && bean.code == 200) {
                            ShowGroupMenuFragment fragment = ShowGroupMenuFragment.newInstance(bean);
                            loadRootFragment(R.id.fl_list_container, fragment);

                            // As in getTypes, an empty category list leaves whatever the content
                            // pane already showed.
                            if (!bean.data.isEmpty()) {
                                loadRootFragment(R.id.fl_content_container, ShowGroupContentFragment.newInstance(bean.data.get(0).id), false, false);
                            }
                        } else if (bean != null) {
                            ToastUtil.showShort(_mActivity, bean.message);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                    }
                })
                .build()
                .get();
    }


    /**
     * Follows the same flow for wallpaper categories, with the wallpaper menu and content
     * fragments.
     */
    private void getWallTypes() {
        RestClient.builder()
                .setUrl("couplesPic/wallpaper/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean bean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (bean != null && bean.code == 200) {
                            WallpaperMenuFragment fragment = WallpaperMenuFragment.newInstance(bean);
                            loadRootFragment(R.id.fl_list_container, fragment);

                            if (!bean.data.isEmpty()) {
                                loadRootFragment(R.id.fl_content_container, WallpaperContentFragment.newInstance(bean.data.get(0).id), false, false);
                            }
                        } else if (bean != null) {
                            ToastUtil.showShort(_mActivity, bean.message);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                    }
                })
                .build()
                .get();
    }

    /**
     * Each overload finds the attached content fragment of its own class and has it replace itself
     * with the given one, without adding a back-stack entry. If that catalog is not showing, the
     * call does nothing.
     */
    public void switchContentFragment(ShowGroupContentFragment fragment) {
        ShowGroupContentFragment listFragment = findChildFragment(ShowGroupContentFragment.class);
        if (listFragment != null) {
            listFragment.replaceFragment(fragment, false);
        }
    }

    public void switchContentFragment(LoveAvatarContentFragment fragment) {
        LoveAvatarContentFragment listFragment = findChildFragment(LoveAvatarContentFragment.class);
        if (listFragment != null) {
            listFragment.replaceFragment(fragment, false);
        }
    }

    public void switchContentFragment(WallpaperContentFragment fragment) {
        WallpaperContentFragment listFragment = findChildFragment(WallpaperContentFragment.class);
        if (listFragment != null) {
            listFragment.replaceFragment(fragment, false);
        }
    }


    @Override
    public boolean onBackPressedSupport() {
        // Every back press stores false under IS_GUIDE_FIRST. Returning false leaves the back
        // press unconsumed, so normal back handling continues.
        SPUtils.put(getActivity(), CONFIG_COW.IS_GUIDE_FIRST, false);
        return false;
    }
}
