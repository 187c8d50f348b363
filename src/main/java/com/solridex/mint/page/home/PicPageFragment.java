/*
 * Shows a picture-category page in one of two modes picked by the type argument: TYPE_SHOW loads
 * display-surface categories and any other type loads wallpaper categories. A category request
 * fills a horizontal tab row, and then one page-1 content request is sent per category; each
 * successful reply appends a titled group of pictures to picIndexContentBeanList, which backs the
 * vertical list. Tapping a tab opens the detail fragment for the current mode, and the
 * switchContentFragment overloads let child pages swap their content fragment. A back press stores
 * false under IS_GUIDE_FIRST and returns false, so the press is not consumed here.
 */
package com.solridex.mint.page.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.PicTypeAdapter;
import com.solridex.mint.adapter.ShowPicIndexContentAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.LoveAvatarContentFragment;
import com.solridex.mint.fragment.PicIndexFragment;
import com.solridex.mint.fragment.ShowGroupIndexFragment;
import com.solridex.mint.fragment.ShowGroupContentFragment;
import com.solridex.mint.fragment.WallpaperContentFragment;
import com.solridex.mint.model.ClassifyBean;
import com.solridex.mint.model.ExhibitionBean;
import com.solridex.mint.model.PicIndexContentBean;
import com.solridex.mint.model.TabClassifyBean;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class PicPageFragment extends RainBowDelagate {


    private RecyclerView recycler_view_type;
    private RecyclerView recycler_view;
    /**
     * Stays 0 when no arguments are set; any value other than TYPE_SHOW, including 0, takes the
     * emoji path for the title, the more button, the loaders and tab clicks.
     */
    private int type;
    public static final int TYPE_SHOW = 1; //恋爱展示面
    public static final int TYPE_EMOJI = 2; //聊天表情包
    private LinearLayout lt_avatar_top;
    private LinearLayout lt_avatar_mid;
    private LinearLayout lt_guide_four_step;
    /**
     * Each successful content reply appends one group, so groups appear in the order replies
     * arrive, which need not match category order.
     */
    private List<PicIndexContentBean> picIndexContentBeanList = new ArrayList<>();
    /**
     * Replaced each time getShowContent or getEmojiContent runs; content callbacks notify
     * whichever instance is current.
     */
    private ShowPicIndexContentAdapter showPicIndexContentAdapter;


    /**
     * Stores the mode under the key "type", which onBindView reads back.
     */
    public static PicPageFragment newInstance(int type) {
        Bundle args = new Bundle();
        PicPageFragment fragment = new PicPageFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_pic_main;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        if (type == TYPE_SHOW) {
            setTopbar(rootView, "恋爱展示面", true);
        } else {
            setTopbar(rootView, "聊天表情包", true);
        }
        // The top bar's more icon opens the menu-and-grid index: 展示面 in show mode, else 头像表情.
        showMoreButton(rootView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.start(type == TYPE_SHOW ? ShowGroupIndexFragment.newInstance() : PicIndexFragment.newInstance());
            }
        });
        // Both lists are looked up before initView, because the request callbacks it starts
        // configure these views.
        recycler_view_type = rootView.findViewById(R.id.recycler_view_type);
        recycler_view = rootView.findViewById(R.id.recycler_view);
        initView();
    }

    private void initView() {
        // Show mode loads display-surface categories; every other type loads wallpaper categories.
        if (type == TYPE_SHOW) {
            getShowsTypes();
        } else {
            getWallTypes();
        }

    }

    /**
     * Installs the layout manager and an adapter over the shared group list before any request is
     * sent, so every callback has an adapter to notify. It then sends one request per category,
     * e.g. 4 categories give 4 requests and at most 4 groups.
     */
    private void getShowContent(List<ClassifyBean> data) {
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(_mActivity);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager1);
        showPicIndexContentAdapter = new ShowPicIndexContentAdapter(picIndexContentBeanList);
        recycler_view.setAdapter(showPicIndexContentAdapter);
        for (int i = 0; i < data.size(); i++) {
            getShowContentData(data.get(i).id, data.get(i).value);
        }
    }

    /**
     * Same setup as getShowContent, but each category's pictures come from the wallpaper endpoint.
     */
    private void getEmojiContent(List<ClassifyBean> data) {
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(_mActivity);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager1);
        showPicIndexContentAdapter = new ShowPicIndexContentAdapter(picIndexContentBeanList);
        recycler_view.setAdapter(showPicIndexContentAdapter);
        for (int i = 0; i < data.size(); i++) {
            getEmojiContentData(data.get(i).id, data.get(i).value);
        }
    }

    /**
     * 表情包内容
     */
    private void getEmojiContentData(String typeId, final String value) {
        // Only page 1 is requested. value is final so the callback can label its group with the
        // category name; failures and non-200 replies add nothing and show nothing.
        RestClient.builder()
                .setUrl("couplesPic/getWallpaper")
                .setParams("typeId", typeId)
                .setParams("page", 1)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);
                        ExhibitionBean exhibitionBean =
                                new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);
                        if (exhibitionBean != null && exhibitionBean.code == 200) {
                            PicIndexContentBean picIndexContentBean = new PicIndexContentBean();
                            picIndexContentBean.value = value;
                            picIndexContentBean.exhibitionBeanList = exhibitionBean.data;
                            picIndexContentBeanList.add(picIndexContentBean);
                            showPicIndexContentAdapter.notifyDataSetChanged();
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
     * 展示面内容
     */
    private void getShowContentData(String typeId, final String value) {
        // Mirrors the wallpaper loader against display/surface/list; both kinds of reply become
        // the same PicIndexContentBean shape in the shared list.
        RestClient.builder()
                .setUrl("display/surface/list")
                .setParams("typeId", typeId)
                .setParams("page", 1)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);
                        ExhibitionBean exhibitionBean =
                                new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);
                        if (exhibitionBean != null && exhibitionBean.code == 200) {
                            PicIndexContentBean picIndexContentBean = new PicIndexContentBean();
                            picIndexContentBean.value = value;
                            picIndexContentBean.exhibitionBeanList = exhibitionBean.data;
                            picIndexContentBeanList.add(picIndexContentBean);
                            showPicIndexContentAdapter.notifyDataSetChanged();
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
     * The click listener reads data.data by position, so tab order and that list stay in step. In
     * show mode a tap passes the category id and name to ShowGroupContentFragment; otherwise only
     * the id goes to WallpaperContentFragment.
     */
    private void initTypeView(final TabClassifyBean data) {
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(_mActivity);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view_type.setLayoutManager(linearLayoutManager1);
        PicTypeAdapter groupItemAdapter = new PicTypeAdapter(data.data);

        recycler_view_type.setAdapter(groupItemAdapter);
        groupItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (type == TYPE_SHOW) {
                    _mActivity.start(ShowGroupContentFragment.newInstance(data.data.get(position).id, data.data.get(position).value));
                } else {
                    _mActivity.start(WallpaperContentFragment.newInstance(data.data.get(position).id));
                }
            }
        });
    }

    /**
     * 获取列表数据
     */
    public void getTypes() {
        // Loads couplesPic/type categories and only fills the tab row; unlike the two loaders
        // below, it sends no content requests. A non-200 reply toasts the server message, while a
        // parse failure or network error shows nothing.
        RestClient.builder()
                .setUrl("couplesPic/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean typeClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (typeClassifyBean != null && typeClassifyBean.code == 200) {
                            initTypeView(typeClassifyBean);
                        } else if (typeClassifyBean != null) {
                            ToastUtil.showShort(_mActivity, typeClassifyBean.message);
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
     * 获取列表数据
     */
    private void getShowsTypes() {
        // Builds the tab row and then starts one content request per category; non-200 replies
        // only toast the server message.
        RestClient.builder()
                .setUrl("display/surface/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean typeClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (typeClassifyBean != null && typeClassifyBean.code == 200) {
                            initTypeView(typeClassifyBean);
                            getShowContent(typeClassifyBean.data);
                        } else if (typeClassifyBean != null) {
                            ToastUtil.showShort(_mActivity, typeClassifyBean.message);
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
     * 壁纸列表
     */
    private void getWallTypes() {
        // Starts the content requests before building the tab row; both steps read the same
        // category list, so the order only decides which list is set up first.
        RestClient.builder()
                .setUrl("couplesPic/wallpaper/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean typeClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (typeClassifyBean != null && typeClassifyBean.code == 200) {
                            getEmojiContent(typeClassifyBean.data);
                            initTypeView(typeClassifyBean);
                        } else if (typeClassifyBean != null) {
                            ToastUtil.showShort(_mActivity, typeClassifyBean.message);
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
     * Each overload finds an existing child fragment of the matching class and asks it to replace
     * its content with the given fragment, passing false; when no such child exists the call does
     * nothing.
     */
    public void switchContentFragment(ShowGroupContentFragment fragmentContent) {
        ShowGroupContentFragment showGroupContentFragment = findChildFragment(ShowGroupContentFragment.class);
        if (showGroupContentFragment != null) {
            showGroupContentFragment.replaceFragment(fragmentContent, false);
        }
    }

    public void switchContentFragment(LoveAvatarContentFragment fragmentContent) {
        LoveAvatarContentFragment loveAvatarContentFragment = findChildFragment(LoveAvatarContentFragment.class);
        if (loveAvatarContentFragment != null) {
            loveAvatarContentFragment.replaceFragment(fragmentContent, false);
        }
    }

    public void switchContentFragment(WallpaperContentFragment fragmentContent) {
        WallpaperContentFragment wallpaperContentFragment = findChildFragment(WallpaperContentFragment.class);
        if (wallpaperContentFragment != null) {
            wallpaperContentFragment.replaceFragment(fragmentContent, false);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Records that the guide is no longer on first showing each time this page handles a back
        // press.
        SPUtils.put(getActivity(), CONFIG_COW.IS_GUIDE_FIRST, false);
        return false;
    }
}
