/*
 * Shows a three-column grid of images in one of two modes chosen by pageType. Mode 1 loads
 * "display/surface/list" and opens an item's detail page on tap. Mode 2 loads
 * "couplesPic/getWallpaper" and offers to save an image on long press. Both loaders post the same
 * page and pageSize parameters, show a loading view, and append into exhibitionBeanList, the list
 * the single adapter was built with. Refresh and load more read pageType each time to pick the
 * loader, and the pageNum field records the last page that loaded.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.solridex.mint.adapter.ExhibitionAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.ExhibitionBean;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.widget.ConfirmDialog;
import com.solridex.mint.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionFragment extends RainBowDelagate {
    private RecyclerView recycler_view;

    private SwipeRefreshLayout swipeFresh;

    /**
     * Read once from the arguments in onBindView. A value of 1 selects the exhibition loader; any
     * other value gets the sticker title and loader on start and refresh, but load more reacts
     * only to 1 or 2.
     */
    private int pageType;

    /**
     * Last page that loaded successfully; refresh sets it back to 1. Each instance keeps its
     * pageType, so only one loader moves this field.
     */
    private int pageNum = 1;

    private List<String> imgSelected = new ArrayList<>();

    private List<ExhibitionBean> exhibitionBeanList = new ArrayList<>();

    private ExhibitionAdapter exhibitionAdapter;

    //传入页面类型，1表示展示面，2表示表情包
    public static ExhibitionFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        ExhibitionFragment fragment = new ExhibitionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    /**
     * On confirm, the image is downloaded only when url is non-empty; the title passed to
     * onConfirm is not used, and cancel does nothing.
     */
    private void dialogSaveImg(final String url) {
        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String title) {
                //确定事件
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.downLoadImg(url);
                }
            }

            @Override
            public void onCancel() {
            }
        }, "");
    }

    private void onLoadMore() {
        exhibitionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; pageNum moves on only when it arrives.
                // For a pageType other than 1 or 2 no request is made.
                if (pageType == 1) {
                    getExhibitionData(pageNum + 1);
                } else if (pageType == 2) {
                    getWallpaper(pageNum + 1);
                }
            }
        }, recycler_view);
    }

    private void onRefresh() {
        swipeFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both branches reset paging and clear the list before the page-1 request and
                // differ only in the loader; any pageType other than 1 takes the wallpaper branch.
                if (pageType == 1) {
                    pageNum = 1;
                    exhibitionBeanList.clear();
                    exhibitionAdapter.notifyDataSetChanged();
                    getExhibitionData(pageNum);
                } else {
                    pageNum = 1;
                    exhibitionBeanList.clear();
                    exhibitionAdapter.notifyDataSetChanged();
                    getWallpaper(pageNum);
                }
            }
        });
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        // getArguments() is read without a null check, and a missing key gives 0, which takes the
        // sticker branches below.
        pageType = getArguments().getInt("pageType");
        swipeFresh = rootView.findViewById(R.id.id_swipefresh);
        recycler_view = rootView.findViewById(R.id.recycler_view);
        // Three vertical columns; the decoration is given the same span count of 3, with 16 as its
        // spacing.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(gridLayoutManager);
        recycler_view.addItemDecoration(new GridSpacingItemDecoration(3, 16, false));
        exhibitionAdapter = new ExhibitionAdapter(_mActivity, exhibitionBeanList);
        recycler_view.setAdapter(exhibitionAdapter);
        exhibitionAdapter.bindToRecyclerView(recycler_view);
        exhibitionAdapter.setEmptyView(R.layout.layout_empty_view, recycler_view);
        // The first load uses the field's starting value of 1; the mode also picks the top bar
        // title.
        if (pageType == 1) {
            setTopbar(rootView, "展示面");
            getExhibitionData(pageNum);
        } else {
            setTopbar(rootView, "表情包");
            getWallpaper(pageNum);
        }

        exhibitionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //展示面
                if (pageType == 1) {
                    // position indexes exhibitionBeanList directly, the list the adapter was built
                    // with, and the bean at that position is passed to the detail page.
                    start(CircleeContentFragment.newInstance(exhibitionBeanList.get(position)));
                }
            }
        });

        exhibitionAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                //表情包
                if (pageType == 2) {
                    // The image url comes from the long-pressed child view's tag, which must be a
                    // String; an empty or null url is dropped by dialogSaveImg on confirm.
                    String itemUrl = (String) view.getTag();
                    dialogSaveImg(itemUrl);
                }
                // Returns false in every case, including when the dialog was opened.
                return false;
            }
        });


        // The load-more and refresh listeners are attached only after the first request has been
        // sent.
        onLoadMore();
        onRefresh();

    }

    /**
     * The parameter shadows the pageNum field, and the field advances only on a 200 reply, so a
     * failed page is requested again. For example, with the field at 3, a request for 4 fails, and
     * the next load more asks for 4 again.
     */
    private void getExhibitionData(final int pageNum) {
        RestClient.builder()
                .setUrl("display/surface/list")
                .setParams("page", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        ExhibitionBean bean = new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);

                        // Here the refresh spinner stops on every response. The wallpaper loader
                        // stops it after a successful page 1, an error or a lost connection.
                        if (swipeFresh != null) {
                            swipeFresh.setRefreshing(false);
                        }

                        if (bean != null && bean.code == 200) {
                            ExhibitionFragment.this.pageNum = pageNum;
                            // Refresh emptied the list first, so page 1 starts from nothing; later
                            // pages append, so grid position n is entry n of this list.
                            exhibitionBeanList.addAll(bean.data);
                            if (pageNum == 1) {
                                exhibitionAdapter.setNewData(exhibitionBeanList);
                            } else {
                                exhibitionAdapter.notifyDataSetChanged();
                            }
                            //若服务器暂无数据
                            if (bean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                // A page shorter than PAGE_SIZE ends loading. A full page after
                                // the first calls loadMoreComplete so scrolling can ask for more.
                                // A full first page calls neither.
                                exhibitionAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    exhibitionAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // A non-200 reply shows the server's message and an unparsable one
                            // shows nothing; both mark load more as failed.
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                            exhibitionAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Error and failure share this handling and differ only in the toast: the
                        // server's message here, a fixed network-failure text below.
                        swipeFresh.setRefreshing(false);
                        exhibitionAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        swipeFresh.setRefreshing(false);
                        exhibitionAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                })
                .build()
                .post();
    }

    /**
     * Same request parameters, paging and list handling as getExhibitionData, sent to the
     * wallpaper path; only where the spinner stops differs.
     */
    private void getWallpaper(final int pageNum) {
        RestClient.builder()
                .setUrl("couplesPic/getWallpaper")
                .setParams("page", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        ExhibitionBean bean = new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);
                        if (bean != null && bean.code == 200) {
                            ExhibitionFragment.this.pageNum = pageNum;
                            exhibitionBeanList.addAll(bean.data);
                            if (pageNum == 1) {
                                exhibitionAdapter.setNewData(exhibitionBeanList);
                                // Of the replies that arrive, only a successful page 1 stops the
                                // refresh spinner.
                                swipeFresh.setRefreshing(false);
                            } else {
                                exhibitionAdapter.notifyDataSetChanged();
                            }
                            //若服务器暂无数据
                            if (bean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                // With a page size of 10, a third page of 4 items calls
                                // loadMoreEnd, while a third page of 10 items calls
                                // loadMoreComplete.
                                exhibitionAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    exhibitionAdapter.loadMoreComplete();
                                }
                            }

                        } else {
                            // The server's message is shown only when the reply parsed; in both
                            // cases load more is marked failed.
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                            exhibitionAdapter.loadMoreFail();
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Same handling as the exhibition loader's error and failure paths: stop
                        // the spinner, fail load more, show a toast.
                        swipeFresh.setRefreshing(false);
                        exhibitionAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        swipeFresh.setRefreshing(false);
                        exhibitionAdapter.loadMoreFail();
                        ToastUtil.showShort(_mActivity, "网络连接失败");
                    }
                })
                .build()
                .post();

    }
}
