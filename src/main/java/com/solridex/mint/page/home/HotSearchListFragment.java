/*
 * Builds a search screen for chat phrases: a tag cloud of preset topics, a ranked list of hot
 * words, a search box with fuzzy and exact modes, and a banner with a per-day random "updated"
 * count. Paths that open TalkContentListFragment are gated on shared state: a stored token, the
 * server flags mWords and mSwitch, and the static isActivate. getVerbalTrickAuth runs last in
 * onBindView and fills the flags; until it answers, mWords stays "0", so gated taps show the
 * membership dialog. That dialog is created once and reused, and a paid result reloads the flags.
 */
package com.solridex.mint.page.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.timer.DateUtils;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.RankingListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.PayMoneyFragment;
import com.solridex.mint.model.MemberListBean;
import com.solridex.mint.model.RankingItemBean;
import com.solridex.mint.page.user.LoginViewFragment;
import com.solridex.mint.page.user.OpenVipFragment;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotSearchListFragment extends RainBowDelagate implements View.OnClickListener {

    /**
     * 返回按钮
     */
    private ImageView img_back;
    /**
     * 精确,模糊搜索
     */
    private TextView tv_accurate_search,tv_fuzzy_search;
    /**
     * 搜索话术内容输入框
     */
    private EditText etSearch;
    /**
     * 清空输入框按钮
     */
    private ImageView img_clear;
    /**
     * 搜索按钮
     */
    private TextView tv_search;
    private String searchHistory = "";
    /**
     * 下部分话术列表
     */
    private List<RankingItemBean> rankingItemBeanList = new ArrayList<>();
    private RankingListAdapter rankingListAdapter;

    private AutoFlowLayout autoFlowLayout;

    private RecyclerView recycler_view;

    /**
     * 是否开启权限
     */
    public static boolean isActivate = true;
    /**
     * 权限 无权限:0 有权限:1
     */
    private String mSwitch = "0";
    /**
     * Server flag from the "words" field. "0" blocks exact search, hot-list taps and tag taps and
     * shows the membership dialog instead; any other string lets them through.
     */
    private String mWords = "0";
    /**
     * 话术内购项
     */
    private MemberListBean mVerbalTrickBean;
    /**
     * Built on the first denied tap by getVipDialog, then reused through dialogShow on later
     * denied taps.
     */
    private ConfirmDialog confirmDialog = null;

    /**
     * true sends the search button through the rating prompt and then fuzzy search, which checks
     * login but not mWords; false uses the exact-search checks, which need mWords.
     */
    private Boolean isFuzzySearch = true;

    /**
     * Source of the ranked list rows, in display order.
     */
    private String[] hotSearchWord = new String[]{"开场白", "打压推位", "表情", "表白暗示", "社交软件签名"};
    /**
     * Entries are separated by exactly two spaces, which initHotSearch splits on; the current text
     * yields eight tags.
     */
    private String hotSearchTable = "开场白  幽默调侃  表情  朋友圈配文  互动游戏  真心话大冒险  社交软件签名  聊天惯例";

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static HotSearchListFragment newInstance() {
        Bundle args = new Bundle();
        HotSearchListFragment fragment = new HotSearchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_verbal_trick_ranking_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        //标签
        autoFlowLayout= rootView.findViewById(R.id.flt_explain);
        recycler_view = rootView.findViewById(R.id.recycler_view);
        img_back=rootView.findViewById(R.id.img_back);
        tv_search=rootView.findViewById(R.id.tv_search);
        etSearch = rootView.findViewById(R.id.et_search);
        tv_fuzzy_search = rootView.findViewById(R.id.tv_fuzzy_search);
        tv_accurate_search = rootView.findViewById(R.id.tv_accurate_search);

        tv_fuzzy_search.setOnClickListener(this);
        tv_accurate_search.setOnClickListener(this);

        img_back.setOnClickListener(this);
        // Called after autoFlowLayout is looked up, because initHotSearch sets its adapter.
        initHotSearch();

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        TextView tv_hotsearch_num = rootView.findViewById(R.id.tv_hotsearch_num);

        // The key combines today's date with a fixed suffix, so each day reads a fresh entry that
        // starts at the default 0.
        int memberNum = (int) SPUtils.get(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "HotsearchNum", 0);
        if (memberNum == 0) {
            // Math.random() is in [0, 1), so the count lands in 1000 to 1999; storing it keeps the
            // same number for the rest of the day.
            memberNum = (int) ((Math.random() * 1000) + 1000);
            SPUtils.put(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "HotsearchNum", memberNum);
        }
        // The count is wrapped in a font tag so Html.fromHtml colors only the number.
        tv_hotsearch_num.setText(Html.fromHtml(new StringBuffer("近日已更新")
                .append("<font color='#F9AF4B'>").append(memberNum).append("</font>")
                .append("</font>条话术").toString()));

        //输入框搜索
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fuzzy mode skips the mWords check here and defers to the rating prompt and
                // SkipVerbalTrickListFragment.
                if (isFuzzySearch) {
                    GoodPInAndSearch();
                } else {
                    // Exact mode checks in order: a stored token, then mWords not "0", then
                    // non-blank input, then isActivate; a missing token sends the user to login.
                    String TOKEN = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
                    if (!TextUtils.isEmpty(TOKEN)) {
                        if (!mWords.equals("0")) {
                            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                                if (isActivate != false) {
                                    // The untrimmed text is passed on; only the emptiness test
                                    // uses trim. The box is cleared after navigation.
                                    _mActivity.start(TalkContentListFragment.newInstance(etSearch.getText().toString(), null, ""));
                                    etSearch.setText("");
                                }
                            } else {
                                ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
                            }
                        } else {
                            //无权限 显示价格表
                            if (confirmDialog != null) {
                                confirmDialog.dialogShow();
                            } else {
                                getVipDialog();
                            }
                        }
                    } else {
                        _mActivity.start(LoginViewFragment.newInstance());
                        ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
                    }
                }
            }
        });

        // The adapter must exist before getRankListData, which calls notifyDataSetChanged on it.
        rankingListAdapter = new RankingListAdapter(rankingItemBeanList);
        recycler_view.setAdapter(rankingListAdapter);

        getRankListData();
        //item点击事件
        rankingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rlt_verbal_hot) {//这是指控件id
                    // The bean comes from the clicked view's tag, not from position; a view
                    // without a tag yields null and the click is ignored.
                    RankingItemBean rankingItemBean = (RankingItemBean) view.getTag();

                    if (rankingItemBean != null) {
                        // Unlike the search button, a hot-list tap does not check for a stored
                        // token, only mWords and isActivate.
                        if (!mWords.equals("0")) {
                            if (isActivate != false) {
                                _mActivity.start(TalkContentListFragment.newInstance(rankingItemBean.name, null, ""));
                                etSearch.setText("");
                            }
                        } else {
                            //无权限 显示价格表
                            if (confirmDialog != null) {
                                confirmDialog.dialogShow();
                            } else {
                                getVipDialog();
                            }

                        }
                    }
                }
            }
        });

        // Fetched last; until the reply arrives, mWords is "0" and every gated tap opens the
        // membership dialog.
        getVerbalTrickAuth();
    }


    /**
     * Appends one bean per hot word, giving indices below 5 searchHot 1 and later ones 2; with the
     * five current words every item gets 1. The list is not cleared first, so a second call would
     * add duplicates.
     */
    private void getRankListData() {
        for (int i = 0; i < hotSearchWord.length; i++) {
            RankingItemBean item = new RankingItemBean();
            item.name = hotSearchWord[i];
            if (i < 5) {
                item.searchHot = 1;
            } else {
                item.searchHot = 2;
            }
            rankingItemBeanList.add(item);
        }
        rankingListAdapter.notifyDataSetChanged();
    }

    /**
     * 内购信息
     */
    private void getVerbalTrickRights() {
        RestClient.builder()
                .setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean memberListBean = new GSONUtil<MemberListBean>().JsonStrToObject(response, MemberListBean.class);
                        if (memberListBean != null && memberListBean.code == 200) {
                            if (memberListBean.data != null && memberListBean.data.size() > 0) {
                                mVerbalTrickBean = memberListBean.data.get(0);
                            }
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * 内购会员列表弹框
     */
    private void getVipDialog() {

        confirmDialog = new ConfirmDialog(_mActivity, "开通会员即可使用", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String content) {
                _mActivity.start(OpenVipFragment.newInstance());
            }

            @Override
            public void onCancel() {
                // Request code 300 matches the check in onFragmentResult, so a result of 200 from
                // payment reloads the flags. The price is converted to a string, and 3 is passed
                // as the last argument.
                startForResult(PayMoneyFragment.newInstance(mVerbalTrickBean.id, mVerbalTrickBean.price + "", mVerbalTrickBean.title, 3), 300);

            }
        }, "");

        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);
        confirmDialog.setBtn_CancelText("永久搜索权限");
        // The cancel slot, which holds the payment button, is set to GONE here.
        confirmDialog.setBtn_CancelVisible(View.GONE);
        confirmDialog.setBtn_ConfirmText("会员充值");
        if (mWords.equals("0") && mSwitch.equals("0")) {
            confirmDialog.setBtn_CancelVisible(View.GONE);
        }
        confirmDialog.setBtnTextBold();
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Permissions are fetched again only for request code 300 (PayMoneyFragment) with result
        // 200, which refreshes mWords and mSwitch.
        if (requestCode == 300 && resultCode == 200) {
            getVerbalTrickAuth();
        }
    }


    /**
     * 获取特意话术开关权限
     */
    private void getVerbalTrickAuth() {
        String TOKEN = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("rights/words/switch")
                .setParams("token", TOKEN)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                        JsonObject data_obj = object.getAsJsonObject("data");
                        //快捷聊高级话术 权限判断
                        mWords = data_obj.get("words").getAsString();
                        mSwitch = data_obj.get("switch").getAsString();

                        //快捷聊高级话术 权限判断
                        if (mWords.equals("0") && mSwitch.equals("1")) {
                           getVerbalTrickRights();
                        }
                    }
                }).build().post();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Picking the fuzzy tab restyles both tabs and also runs a fuzzy search at once with
            // the current input.
            case R.id.tv_fuzzy_search:
                //模糊查询
                isFuzzySearch=true;
                tv_fuzzy_search.setBackgroundResource(R.drawable.bg_corner_white);
                tv_accurate_search.setBackgroundResource(R.color.transparent);
                GoodPInAndSearch();
                break;
            // Picking the exact tab restyles both tabs and at once runs the same checks as the
            // search button in exact mode.
            case R.id.tv_accurate_search:
                //精准查询
                isFuzzySearch=false;
                tv_fuzzy_search.setBackgroundResource(R.color.transparent);
                tv_accurate_search.setBackgroundResource(R.drawable.bg_corner_white);
                String TOKEN = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
                if (!TextUtils.isEmpty(TOKEN)) {
                    if (!mWords.equals("0")) {
                        if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                            if (isActivate != false) {
                                _mActivity.start(TalkContentListFragment.newInstance(etSearch.getText().toString(), null, ""));
                                etSearch.setText("");
                            }
                        } else {
                            ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
                        }
                    } else {
                        //无权限 显示价格表
                        if (confirmDialog != null) {
                            confirmDialog.dialogShow();
                        } else {
                            getVipDialog();
                        }
                    }
                } else {
                    _mActivity.start(LoginViewFragment.newInstance());
                    ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
                }
                break;
            case R.id.img_back:
                //点击返回按钮
                pop();
                break;
        }
    }



    /**
     * app评价弹框
     */
    private void GoodPInAndSearch() {
        boolean IS_SKIP_APP_STORE = (boolean) SPUtils.get(getActivity(), CONFIG_COW.IS_SKIP_APP_STORE, false);
        if (!IS_SKIP_APP_STORE) {
            try {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "小编制作不易，麻烦各位小主进行评价！", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String content) {

                    }

                    @Override
                    public void onCancel() {
                        // The market: URI hands the package name to the installed store app;
                        // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        // The flag is stored only after startActivity returns, so a throw from
                        // startActivity leaves it unset and the prompt returns on the next search.
                        SPUtils.put(getActivity(), CONFIG_COW.IS_SKIP_APP_STORE, true);
                    }
                }, "");

                confirmDialog.setBtn_CancelText("去评价");
                confirmDialog.setBtn_ConfirmText("取消");
                confirmDialog.setConfirmButtonColor(R.color.text_blue);
                confirmDialog.setCancelButtonColor(R.color.text_blue);
            } catch (Exception e) {
                SkipVerbalTrickListFragment();
            }
        } else {
            SkipVerbalTrickListFragment();
        }
    }

    /**
     * Fuzzy search checks only for a stored token and non-blank input, not mWords or isActivate; a
     * missing token opens login with a toast.
     */
    private void SkipVerbalTrickListFragment() {
        String TOKEN = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        if (!TextUtils.isEmpty(TOKEN)) {
            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                //模糊搜索
                _mActivity.start(TalkContentListFragment.newInstance(etSearch.getText().toString(), null, ""));
                etSearch.setText("");
            } else {
                ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
            }
        } else {
            _mActivity.start(LoginViewFragment.newInstance());
            ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
        }
    }


    /**
     * Splits hotSearchTable on two spaces and gives each tag its own click listener. The gate
     * there is the same as for hot-list taps: mWords and isActivate, with no token check.
     */
    private void initHotSearch() {
        final String[] remarksplit = hotSearchTable.split("  ");

        autoFlowLayout.setAdapter(new FlowAdapter(Arrays.asList(remarksplit)) {
            @Override
            public View getView(int position) {
                // Each tag is inflated with no parent, so the flow layout controls its placement.
                View view = _mActivity.getLayoutInflater().inflate(R.layout.layout_text_item, null);
                final TextView tvAttrTag = view.findViewById(R.id.tv_search_item);
                tvAttrTag.setText(remarksplit[position]);
                tvAttrTag.setBackgroundResource(R.drawable.bg_lite_blue_round_bt);
                tvAttrTag.setTextColor(_mActivity.getResources().getColor(R.color.text_blue));
                tvAttrTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mWords.equals("0")) {
                            if (isActivate != false) {
                                // The search term is read back from the TextView, which holds the
                                // split entry for this position.
                                _mActivity.start(TalkContentListFragment.newInstance(tvAttrTag.getText().toString(), null, ""));
                                etSearch.setText("");
                            }
                        } else {
                            //无权限 显示价格表
                            if (confirmDialog != null) {
                                confirmDialog.dialogShow();
                            } else {
                                getVipDialog();
                            }

                        }
                    }
                });
                return view;
            }
        });
    }
}
