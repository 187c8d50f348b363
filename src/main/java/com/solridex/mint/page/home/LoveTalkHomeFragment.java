/*
 * Builds the love-talk home list: it marks the first-run flag as false, sets up a vertical
 * RecyclerView whose adapter shares the loveTalkItemBeans list, and then chains two requests. The
 * index/info response is cached in preferences and parsed into mHomePageBean. Only a code 200
 * reply there triggers the word request, whose success builds the rows from the banners held in
 * mHomePageBean, so the second request depends on the first having been stored. Taps on the fixed
 * tiles, categories and banners each start a new fragment on the host activity.
 */
package com.solridex.mint.page.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.device.DeviceUtils;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.HomeVerbalTrickAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.WebViewFragment;
import com.solridex.mint.model.BannerBean;
import com.solridex.mint.model.HomePageBean;
import com.solridex.mint.model.LoveTalkItemBean;
import com.solridex.mint.model.VerbalTrickPageBean;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the adapter's VerbalTrickItemListener, so category and banner taps arrive through
 * the two listener methods at the bottom, apart from the tile taps handled by the BaseQuickAdapter
 * child listener.
 */
public class LoveTalkHomeFragment extends RainBowDelagate implements HomeVerbalTrickAdapter.VerbalTrickItemListener {

    private RecyclerView recyclerView;
    /**
     * Shared by reference with verbalTrickAdapter; rows are only ever appended here, and the
     * adapter learns of them through notifyDataSetChanged.
     */
    private List<LoveTalkItemBean> loveTalkItemBeans = new ArrayList<>();
    private HomeVerbalTrickAdapter verbalTrickAdapter;
    private SwipeRefreshLayout verbal_refresh;
    /**
     * Set by the index/info success callback; getVerbalTrickData is only called after this holds a
     * code 200 bean, so its banners are available when the word response builds the banner row.
     */
    private HomePageBean mHomePageBean;

    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments back.
     */
    public static LoveTalkHomeFragment newInstance() {
        Bundle args = new Bundle();
        LoveTalkHomeFragment fragment = new LoveTalkHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_home_verbal_trick;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        init(rootView);
    }

    private void init(View rootView) {
        // Writes false under ISFIRST every time the view is bound, so later reads of that key see
        // the first run as over.
        SPUtils.put(_mActivity, CONFIG_COW.ISFIRST, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        verbal_refresh = rootView.findViewById(R.id.verbal_refresh);
        // Disables the pull gesture, so the layout only wraps the list and never starts a refresh.
        verbal_refresh.setEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the same list instance, so appending to loveTalkItemBeans and calling
        // notifyDataSetChanged is enough to show new rows.
        verbalTrickAdapter = new HomeVerbalTrickAdapter(_mActivity, loveTalkItemBeans);
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        recyclerView.setAdapter(verbalTrickAdapter);
        getMainData();
        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches on the clicked child view's id, not on position: the emoji and show
                // tiles open PicPageFragment in TYPE_EMOJI or TYPE_SHOW mode, the search row opens
                // the hot search list, the help icon opens a web page with type argument 1, and
                // any other id is ignored.
                switch (view.getId()) {
                    case R.id.img_emoji:
                        _mActivity.start(PicPageFragment.newInstance(PicPageFragment.TYPE_EMOJI));
                        break;
                    case R.id.img_show:
                        _mActivity.start(PicPageFragment.newInstance(PicPageFragment.TYPE_SHOW));
                        break;
                    case R.id.search_item:
                        _mActivity.start(HotSearchListFragment.newInstance());
                        break;
                    case R.id.img_help:
                        _mActivity.start(WebViewFragment.newInstance("", "https://help.lovetalk.example/help/one/20.html", "使用帮助", 1));
                        break;
                    default:
                        break;
                }
            }
        });
    }


    //获取主页数据
    private void getMainData() {
        // Defaults to an empty string when no token is saved, and the request is still sent in
        // that case.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("index/info")
                .setParams("version", DeviceUtils.getAppVersionName(_mActivity))
                .setParams("token", token)
                .setParams("equipmentType", 2)
                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The raw reply is cached under HOMEDATA before parsing, so it is stored
                        // even when parsing fails or the code is not 200.
                        SPUtils.put(getActivity(), CONFIG_COW.HOMEDATA, response);
                        mHomePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(response, HomePageBean.class);
                        // Any result other than a parsed code 200 bean leaves the list empty and
                        // shows no message.
                        if (mHomePageBean != null && mHomePageBean.code == 200) {
                            getVerbalTrickData();
                            if (null != mHomePageBean.data.linkInfo) {
                                // The WeChat link and the pay-success message are saved together
                                // only when linkWechat is non-null; a null link skips both writes.
                                if (mHomePageBean.data.linkInfo.linkWechat != null) {
                                    SPUtils.put(_mActivity, CONFIG_COW.WECHAT, mHomePageBean.data.linkInfo.linkWechat);
                                    SPUtils.put(_mActivity, CONFIG_COW.PAY_SUCCESS_MSG, mHomePageBean.data.paySuccessMessage);//支付成功回复内容
                                }
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // On failure the word request is never sent, so the list stays empty while
                        // the message is logged and toasted.
                        Log.e("index_response", msg);
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    private void getVerbalTrickData() {
        RestClient.builder()
                .setUrl("word")

                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        VerbalTrickPageBean verbalTrickPageBean =
                                new GSONUtil<VerbalTrickPageBean>().JsonStrToObject(response, VerbalTrickPageBean.class);
                        if (verbalTrickPageBean != null && verbalTrickPageBean.code == 200) {
                            // Rows are appended in a fixed order: banner, then the ViewType 2 row,
                            // then the categories in server order, then the option row. Nothing is
                            // cleared first, so a second successful call would add a second full set.
                            LoveTalkItemBean banner = new LoveTalkItemBean();
                            banner.ViewType = LoveTalkItemBean.BANNER;
                            banner.bannerList = mHomePageBean.data.banners;
                            loveTalkItemBeans.add(banner);
                            LoveTalkItemBean loveTalkItemBean = new LoveTalkItemBean();
                            loveTalkItemBean.ViewType = LoveTalkItemBean.SEARCH_ITEM;
                            loveTalkItemBeans.add(loveTalkItemBean);
                            // For example, a reply with 3 categories yields 6 rows: banner, search
                            // row, 3 category rows, option row.
                            addTalkSpeech(verbalTrickPageBean);
                            addOption();
                            verbalTrickAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    private void addOption() {
        LoveTalkItemBean loveTalkItemBean = new LoveTalkItemBean();
        loveTalkItemBean.ViewType = LoveTalkItemBean.SPEECH_OPTION;
        loveTalkItemBeans.add(loveTalkItemBean);
    }

    private void addTalkSpeech(VerbalTrickPageBean verbalTrickPageBean) {
        for (int i = 0; i < verbalTrickPageBean.data.categorys.size(); i++) {
            LoveTalkItemBean ltib = new LoveTalkItemBean();
            ltib.ViewType = LoveTalkItemBean.LIST_ITEM;
            ltib.verbalTrickCategorys = verbalTrickPageBean.data.categorys.get(i);
            loveTalkItemBeans.add(ltib);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

    }


    @Override
    public void onItemChildClick(View view, int position, String id, String value) {
        _mActivity.start(TalkContentListFragment.newInstance(null, id, value));
    }

    @Override
    public void onBannerChildClick(int position, BannerBean bannerBean) {
        //跳转到WebView -- 需要传递id 以及 url
        _mActivity.start(WebViewFragment.newInstance(bannerBean.value, CONFIG_COW.ARTICLE_URL + bannerBean.value, "内容详情", 2));
    }
}
