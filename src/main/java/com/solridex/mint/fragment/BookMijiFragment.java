/*
 * Shows a paged, pull-to-refresh list of items fetched from the "cheats" endpoint, and opens a
 * copy dialog for the wechat value of a tapped item. onBindView builds the adapter over
 * loveValuableBeans, loads page 1, then wires refresh, load-more and item clicks, so the adapter
 * exists before any callback can reach it. getValuableData is the single loader: it appends each
 * successful page to the shared list, advances mPageNum and drives the adapter's load-more state.
 * Refresh clears the list and restarts at page 1. Every outcome, including server errors and
 * network failures, stops the refresh spinner.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.LoveValuableAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.LoveMijiBean;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.widget.ModelDialog;

import java.util.ArrayList;
import java.util.List;

public class BookMijiFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private LoveValuableAdapter loveValuableAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared with the adapter built in onBindView; it is only appended to by the loader or cleared
     * on refresh, and the item click handler reads the tapped entry from it by position.
     */
    private List<LoveMijiBean.LoveValuableItem> loveValuableBeans = new ArrayList<>();
    /**
     * Last page loaded, starting at 1; a refresh resets it to 1 and a load-more page that arrives
     * moves it on.
     */
    private int mPageNum = 1;

    private LinearLayout lt_recycle_view;

    public static BookMijiFragment newInstance() {
        Bundle args = new Bundle();
        BookMijiFragment fragment = new BookMijiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    /**
     * Builds and shows a dialog with the given wechat value and a copy button that copies it,
     * toasts, and closes the dialog.
     */
    private void dialog(final String wechat) {
        final ModelDialog modelDialog = new ModelDialog(_mActivity, R.layout.dialog_love_valuable, R.style.normal_theme_dialog);
        TextView tv_wechat_num = modelDialog.findViewById(R.id.tv_wechat_num);
        TextView tv_message = modelDialog.findViewById(R.id.tv_message);
        Button bt_copy = modelDialog.findViewById(R.id.bt_copy);


        // Math.random() * 9 truncates to 0..8, so the count shown after adding 1 is 1 to 9; for
        // example, 0.5 gives 4.5, which truncates to 4 and shows 5.
        int num = (int) (Math.random() * 9);
        StringBuffer sb = new StringBuffer();
        sb.append("还剩");
        sb.append("<font color='#30A2FC'><large>" + (num + 1) + "</large></font>" + "").append("份，送完即止");
        // Html.fromHtml renders the font tag, so the count is drawn in that color inside the plain
        // text.
        tv_message.setText(Html.fromHtml(sb.toString()));

        tv_wechat_num.setText("领取微信：" + wechat);

        bt_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.copy(wechat);
                ToastUtil.showShort(_mActivity, "复制成功");
                modelDialog.dismiss();
            }
        });
        modelDialog.show();
    }

    /**
     * //加载更多
     */
    private void onLoadMore() {
        loveValuableAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; mPageNum moves on only when it arrives.
                getValuableData(mPageNum + 1);
            }
        }, recyclerView);
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting mPageNum makes the next load-more ask for page 2, and clearing the
                // shared list first keeps the new page 1 from being appended after the old pages.
                mPageNum = 1;
                loveValuableBeans.clear();
                loveValuableAdapter.notifyDataSetChanged();
                getValuableData(mPageNum);
            }
        });
    }


    /**
     * Posts pageNum and CONFIG_COW.PAGE_SIZE; mPageNum changes only when a reply with code 200
     * arrives, so a failed load-more leaves it unchanged and the next attempt asks for the same
     * page again.
     */
    private void getValuableData(final int pageNum) {
        RestClient.builder().setUrl("cheats")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LoveMijiBean loveValuableBean = new GSONUtil<LoveMijiBean>().JsonStrToObject(response, LoveMijiBean.class);
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);

                        if (loveValuableBean != null && loveValuableBean.code == 200) {
                            mPageNum = pageNum;
                            // Appends to the list the adapter was built over; page 1 also hands it
                            // to setNewData, while later pages only need a notify to show the new
                            // rows.
                            loveValuableBeans.addAll(loveValuableBean.data);
                            if (pageNum == 1) {
                                loveValuableAdapter.setNewData(loveValuableBeans);
                            } else {
                                loveValuableAdapter.notifyDataSetChanged();
                            }
                            // A reply shorter than PAGE_SIZE is taken as the last page: if
                            // PAGE_SIZE were 10, 7 items would end load-more while 10 would leave
                            // it open. loadMoreComplete is called only for pages after the first,
                            // which are the ones requested through load-more.
                            if (loveValuableBean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                //全部加载结束
                                loveValuableAdapter.loadMoreEnd();
                            } else {
                                //本次加载完成
                                if (pageNum > 1)
                                    loveValuableAdapter.loadMoreComplete();
                            }
                        } else {
                            // The server message is toasted only when the reply parsed; load-more
                            // is marked failed in both cases.
                            if (loveValuableBean != null)
                                ToastUtil.showShort(_mActivity, loveValuableBean.message);
                            loveValuableAdapter.loadMoreFail();
                        }
                    }
                }).error(new IError() {
            // Server errors show the reported message and, like network failures, stop the spinner
            // and mark load-more failed without touching mPageNum or the list.
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(_mActivity, msg);
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                loveValuableAdapter.loadMoreFail();
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                loveValuableAdapter.loadMoreFail();
                ToastUtil.showShort(_mActivity, "网络连接失败");
            }
        }).build().post();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = rootView.findViewById(R.id.id_swipefresh);
        lt_recycle_view = rootView.findViewById(R.id.lt_recycle_view);

        setTopbar(rootView, "恋爱秘籍");

        lt_recycle_view.setBackgroundResource(R.drawable.bg_love);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        loveValuableAdapter = new LoveValuableAdapter(loveValuableBeans);
        recyclerView.setAdapter(loveValuableAdapter);
        loveValuableAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);

        // The first page is requested only after the adapter exists, because the success and
        // failure callbacks all use it.
        getValuableData(1);

        onRefresh();

        onLoadMore();

        loveValuableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String wechat = loveValuableBeans.get(position).wechat;
                dialog(wechat);
            }
        });
    }
}
