/*
 * Fetches a list of poem strings with one GET request built from the num, type and text arguments
 * and shows them in a vertical list. onBindView reads the arguments, sets up the layout manager,
 * then calls getData. The adapter is created only when a parsed response arrives, so the list has
 * no adapter until then. Tapping a child view in a row copies that poem's text and shows a toast.
 * A failed request leaves the screen as it was.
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
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.PoetryListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.model.PoetryBean;
import com.solridex.mint.utils.CommonUtils;

import java.util.List;

public class CangtoushiFragment extends RainBowDelagate {

    private RecyclerView mRecyclerView;


    private int num;
    private int type;
    private String text;
    private List<String> list;

    private PoetryListAdapter adapter;

    public static CangtoushiFragment newInstance(int num, int type, String text) {
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        bundle.putInt("type", type);
        bundle.putString("text", text);

        CangtoushiFragment fragment = new CangtoushiFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "藏头诗", true);
        // Missing arguments fall back to 5 for num and 1 for type; text has no default and is sent
        // as the key parameter as given.
        num = getArguments().getInt("num",5);
        type = getArguments().getInt("type",1);
        text = getArguments().getString("text");

        init(rootView);
        getData();
    }

    private void init(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

    }

    private void getData(){
        RestClient.builder()
                .setUrl("https://route.showapi.com/950-1")
                .setParams("showapi_appid","YOUR_SHOWAPI_APPID")
                .setParams("num",num)
                .setParams("type",1)
                .setParams("yayuntype",type)
                .setParams("key",text)
                .setParams("showapi_sign","YOUR_SHOWAPI_SIGN")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        PoetryBean bean = new GSONUtil<PoetryBean>().JsonStrToObject(response,PoetryBean.class);
                        // A response that fails to parse, or has no body, shows no poems.
                        if (bean == null || bean.showapi_res_body == null) {
                            return;
                        }
                        // Kept in a field so the child-click handler copies from the same list
                        // this adapter shows, indexed by the tapped position.
                        list = bean.showapi_res_body.list;
                        // Each successful response builds a new adapter that replaces any earlier
                        // one on the list.
                        adapter = new PoetryListAdapter(list);
                        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                CommonUtils.copy(list.get(position));
                                ToastUtil.showShort(_mActivity,"复制成功");
                            }
                        });
                        mRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                })
                .failure(new IFailure() {
                    // A failure does nothing, so no error is shown and the list keeps whatever it
                    // showed before.
                    @Override
                    public void onFailure() {

                    }
                }).build().get();
    }


}
