/*
 * Shows a paged, searchable list of chat lines from the word/list endpoint, with a search row
 * always placed first on page 1. Each time the fragment becomes visible, getVerbalTrickAuth reads
 * the words and switch flags and then loads page 1. Pull-to-refresh calls getVerbalTrickListData
 * with page 1, and scrolling to the end calls it with mPageNum + 1. The search buttons inside the
 * list rows set keyWord and reload page 1; one needs a login token, the others need the words
 * right. Without that right, a ConfirmDialog leads to the membership page or to a payment, and a
 * successful payment result reloads the flags.
 */
package com.solridex.mint.page.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.VerbalTrickListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.PayMoneyFragment;
import com.solridex.mint.model.MemberListBean;
import com.solridex.mint.model.VerbalTrickListItemBean;
import com.solridex.mint.model.VerbalTrickListPageBean;
import com.solridex.mint.page.user.LoginViewFragment;
import com.solridex.mint.page.user.OpenVipFragment;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.widget.ConfirmDialog;
import com.solridex.mint.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TalkContentListFragment extends RainBowDelagate {
    private MyRecyclerView recyclerView;//recycler view
    private SwipeRefreshLayout verbal_refresh;//下拉刷新控件
    private List<VerbalTrickListItemBean> verbalTrickListItemBeans = new ArrayList<>();
    private VerbalTrickListAdapter verbalTrickListAdapter;//adapter
    /**
     * Last page number that came back with code 200. Load-more asks for the page after it, and
     * pull-to-refresh sets it back to 1.
     */
    private int mPageNum = 1;
    /**
     * Server switch flag, kept as a string. When mWords is "0" and this is "1", the rights detail
     * is fetched for the payment option.
     */
    private String mSwitch = "0";
    /**
     * Server words right. Any value other than "0" unlocks the accurate search and the tv_search
     * button; "0" makes them open the membership dialog.
     */
    private String mWords = "0";

    private LinearLayout lt_gradient;//梯度空间
    /**
     * Sent as the word parameter on every list request, including refresh and load-more. It is
     * emptied when page 1 comes back with no rows.
     */
    private String keyWord; //搜索关键词
    private String categoryId;
    /**
     * Once true, list requests send an empty categoryId, so a search covers all categories.
     * Nothing in this class sets it back to false, so later refreshes and pages also skip the
     * category.
     */
    private boolean isSearch = false;//是否是搜索
    /**
     * First entry of the rights/words/list reply. Its id, price and title are passed to the
     * payment screen from the dialog.
     */
    private MemberListBean mVerbalTrickBean;

    /**
     * Built by getVipDialog on first need and reused afterwards. Later prompts only change its tip
     * text and show it again.
     */
    private ConfirmDialog confirmDialog = null;
    private boolean isFirst = true;//首次查询无结果时清空关键词重试一次

    /**
     * 初始化
     */
    public static TalkContentListFragment newInstance(String _keyWord, String _cateID, String _title) {
        // These keys must match the ones onBindView reads: "word", "categoryId" and "title".
        Bundle args = new Bundle();
        args.putString("word", _keyWord);
        args.putString("categoryId", _cateID);
        args.putString("title", _title);

        TalkContentListFragment fragment = new TalkContentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_verbal_trick;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "", true);
        // Missing or null arguments fall back to an empty string, so keyWord and categoryId start
        // non-null.
        keyWord = getArguments().getString("word", "");
        categoryId = getArguments().getString("categoryId", "");
        String title = getArguments().getString("title", "");
        recyclerView = rootView.findViewById(R.id.recyclerView);
        verbal_refresh = rootView.findViewById(R.id.verbal_refresh);
        lt_gradient = rootView.findViewById(R.id.lt_gradient);

        lt_gradient.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        verbalTrickListAdapter = new VerbalTrickListAdapter(verbalTrickListItemBeans);
        recyclerView.setAdapter(verbalTrickListAdapter);
        // The adapter shows this only when the list has no rows. After any successful page-1 reply
        // the list holds at least the search row.
        verbalTrickListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);//设置空布局
        // Handles taps on views inside rows. The id of the tapped view chooses fuzzy, accurate or
        // plain search.
        verbalTrickListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_fuzzy_search://模糊搜索
                        // The tag on each mode button holds its partner button, and the tag keyed
                        // R.id.searchEditText holds the input field. A tag of another type would
                        // make these casts throw.
                        TextView tv_accurate_search = (TextView) view.getTag();
                        ((TextView) view).setBackgroundResource(R.drawable.bg_corner_white);
                        tv_accurate_search.setBackgroundResource(R.color.transparent);
                        // Fuzzy search needs only a stored login token. With an empty token the
                        // user is sent to the login page instead.
                        if (!TextUtils.isEmpty((String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, ""))) {//已登录
                            EditText editText = (EditText) view.getTag(R.id.searchEditText);
                            keyWord = editText.getText().toString().trim();
                            if (!TextUtils.isEmpty(keyWord)) {
                                // Clearing before the request empties the screen at once. The
                                // page-1 reply then rebuilds the list with the search row first.
                                verbalTrickListItemBeans.clear();
                                verbalTrickListAdapter.notifyDataSetChanged();
                                isSearch = true;
                                // A new search starts at page 1; the page-1 reply resets mPageNum.
                                getVerbalTrickListData(1, keyWord, categoryId);
                                hideSoftInput();
                            } else {
                                ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
                            }
                        } else {
                            _mActivity.start(LoginViewFragment.newInstance());
                            ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
                        }
                        break;
                    case R.id.tv_accurate_search://精细搜索
                        TextView tv_fuzzy_search = (TextView) view.getTag();
                        ((TextView) view).setBackgroundResource(R.drawable.bg_corner_white);
                        tv_fuzzy_search.setBackgroundResource(R.color.transparent);
                        // Accurate search works for any words value except "0". With "0" the
                        // membership prompt opens, reusing the dialog if it already exists.
                        if (!mWords.equals("0")) {
                            EditText editText = (EditText) view.getTag(R.id.searchEditText);
                            keyWord = editText.getText().toString().trim();
                            if (!TextUtils.isEmpty(keyWord)) {
                                verbalTrickListItemBeans.clear();
                                verbalTrickListAdapter.notifyDataSetChanged();
                                isSearch = true;
                                getVerbalTrickListData(1, keyWord, categoryId);
                                hideSoftInput();
                            } else {
                                ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
                            }
                        } else {
                            if (confirmDialog != null) {
                                confirmDialog.setTipContent("开通会员即可使用");
                                confirmDialog.dialogShow();
                            } else {
                                getVipDialog("开通会员即可使用");
                            }
                        }
                        break;
                    case R.id.tv_search://精细搜索
                        // This button's plain tag is the EditText itself, unlike the two mode
                        // buttons. It uses the same words check as accurate search.
                        if (!mWords.equals("0")) {
                            EditText editText = (EditText) view.getTag();
                            keyWord = editText.getText().toString().trim();
                            if (!TextUtils.isEmpty(keyWord)) {
                                verbalTrickListItemBeans.clear();
                                verbalTrickListAdapter.notifyDataSetChanged();
                                isSearch = true;
                                getVerbalTrickListData(1, keyWord, categoryId);
                                hideSoftInput();
                            } else {
                                ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
                            }
                        } else {
                            if (confirmDialog != null) {
                                confirmDialog.setTipContent("开通会员即可使用");
                                confirmDialog.dialogShow();
                            } else {
                                getVipDialog("开通会员即可使用");
                            }
                        }
                        break;
                }

            }
        });
        // Both listeners are attached here, but the first list load comes from onSupportVisible
        // through getVerbalTrickAuth.
        onRefresh();
        onLoadMore();

        // Every call of this adapter callback shows the membership prompt, whatever position it
        // reports.
        verbalTrickListAdapter.setClickChildListener(new VerbalTrickListAdapter.onClickChildListener() {
            @Override
            public void onClickChild(int postion) {
                if (confirmDialog != null) {
                    confirmDialog.dialogShow();
                } else {
                    getVipDialog("开通会员即可使用");
                }
            }
        });


    }


    //获取红娘话术权限详情
    private void getVerbalTrickRights() {
        // Called only when words is "0" and switch is "1". A reply with code 200 and a non-empty
        // data list stores its first entry; any other reply leaves mVerbalTrickBean unchanged.
        RestClient.builder()
                .setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean memberListBean = new GSONUtil<MemberListBean>().JsonStrToObject(response, MemberListBean.class);
                        if (memberListBean != null && memberListBean.code == 200 && memberListBean.data != null && memberListBean.data.size() > 0) {
                            mVerbalTrickBean = memberListBean.data.get(0);
                        }
                    }
                })
                .build()
                .get();
    }

    /***
     * 隐藏键盘
     */
    @Override
    public void hideSoftInput() {
        // Does nothing when no view has focus or the focused view has no window token, since the
        // keyboard cannot be hidden from a window without one.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null && currentFocus.getWindowToken() != null) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /***
     * 获取红娘话术权限总开关
     */
    private void getVerbalTrickAuth() {
        // Runs on every onSupportVisible and after a successful payment result. Both the success
        // and error callbacks end by loading page 1 with the current keyWord, so the list is
        // rebuilt each time.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");

        RestClient.builder().setUrl("rights/words/switch").setParams("token", token).setLoadingView(_mActivity).success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                // This expects a "data" object holding string fields "words" and "switch".
                // A reply without them (a refusal) keeps the "0" defaults.
                JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("data");
                if (jsonObject != null && jsonObject.has("words") && jsonObject.has("switch")) {
                    TalkContentListFragment.this.mWords = jsonObject.get("words").getAsString();
                    TalkContentListFragment.this.mSwitch = jsonObject.get("switch").getAsString();
                }

                // Only a user without the words right but with the switch on needs the price and
                // title for the payment option.
                if (mWords.equals("0") && mSwitch.equals("1")) {
                    getVerbalTrickRights();
                }
                getVerbalTrickListData(1, keyWord, categoryId);
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                // The list still loads, with the "0" defaults.
                getVerbalTrickListData(1, keyWord, categoryId);
            }
        }).build().post();
    }


    // 获取 红娘话术 数据
    private void getVerbalTrickListData(final int pageNum, final String keyWord, final String categoryId) {
        // Posts a request for one page. On success it rebuilds or extends verbalTrickListItemBeans
        // and sets the adapter's load-more state. On error or failure it stops the spinner, marks
        // load-more as failed and shows a toast.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("word/list")
                .setParams("word", keyWord)
                .setParams("categoryId", isSearch ? "" : categoryId)
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The spinner stops for every successful HTTP reply, whatever code its
                        // body carries.
                        if (verbal_refresh != null) {
                            verbal_refresh.setRefreshing(false);
                        }
                        VerbalTrickListPageBean verbalTrickListPageBean = new GSONUtil<VerbalTrickListPageBean>().JsonStrToObject(response, VerbalTrickListPageBean.class);
                        // Page 1 replaces the whole list, starting with a search row that carries
                        // the keyword used for this request. This happens before the result code
                        // is checked.
                        if (pageNum == 1) {
                            verbalTrickListItemBeans.clear();
                            VerbalTrickListItemBean verbalTrickListItemBean0 = new VerbalTrickListItemBean();
                            verbalTrickListItemBean0.ViewType = VerbalTrickListItemBean.SEARCH_ITEM;
                            verbalTrickListItemBean0.keyWord = keyWord;
                            verbalTrickListItemBeans.add(verbalTrickListItemBean0);
                        }
                        if (verbalTrickListPageBean != null && verbalTrickListPageBean.code == 200) {
                            // Only a code-200 reply moves mPageNum, so a failed page is requested
                            // again on the next load-more. Example: after pages 1 and 2 arrive,
                            // mPageNum is 2; if page 3 fails it stays 2, and the next scroll asks
                            // for page 3 again.
                            mPageNum = pageNum;
                            //妹子的话无结果时，清空关键词重新查询
                            if (pageNum == 1 && verbalTrickListPageBean.data.size() == 0) {
                                // The field is emptied on every empty page 1, but only the first
                                // empty reply sends the retry. For example, a first search with no
                                // matches reloads page 1 with an empty word. A later empty search
                                // just shows the empty row and leaves keyWord empty for the next
                                // refresh.
                                TalkContentListFragment.this.keyWord = "";
                                if (isFirst) {
                                    isFirst = false;
                                    getVerbalTrickListData(1, TalkContentListFragment.this.keyWord, categoryId);
                                }
                            }

                            // The empty row is added even when a retry was just sent. The retry's
                            // page-1 reply then clears the list and replaces it.
                            if (verbalTrickListPageBean.data.size() == 0 && pageNum == 1) {
                                VerbalTrickListItemBean verbalTrickListItemBean5 = new VerbalTrickListItemBean();
                                verbalTrickListItemBean5.ViewType = VerbalTrickListItemBean.EMPTY_ITEM;
                                verbalTrickListItemBeans.add(verbalTrickListItemBean5);
                            }
                            for (int i = 0; i < verbalTrickListPageBean.data.size(); i++) {
                                VerbalTrickListItemBean verbalTrickListItemBean4 = new VerbalTrickListItemBean();
                                verbalTrickListItemBean4.ViewType = VerbalTrickListItemBean.LIST_ITEM;
                                verbalTrickListItemBean4.verbalTrickListPageBean = verbalTrickListPageBean.data.get(i);
                                verbalTrickListItemBeans.add(verbalTrickListItemBean4);
                            }
                            //将数据刷新到recyclerview
                            if (pageNum == 1) {
                                // Page 1 hands the rebuilt list to the adapter. Later pages were
                                // appended to the same list field, so a notify is enough.
                                verbalTrickListAdapter.setNewData(verbalTrickListItemBeans);
                            } else {
                                verbalTrickListAdapter.notifyDataSetChanged();
                            }

                            // A page shorter than CONFIG_COW.PAGE_SIZE means nothing more is left,
                            // so load-more is ended. A full page 1 needs no completion call
                            // because no load-more was running.
                            if (verbalTrickListPageBean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                verbalTrickListAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    verbalTrickListAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // When the first page fails or has a non-200 code, load-more is closed
                            // so scrolling does not request page 2; a later page can be retried.
                            if (pageNum == 1) {
                                verbalTrickListAdapter.loadMoreEnd();
                            } else {
                                verbalTrickListAdapter.loadMoreFail();
                            }
                            if (verbalTrickListPageBean != null) {
                                // Code 1006 opens the membership dialog with the server's message.
                                // Any other code only shows the message as a toast.
                                if (verbalTrickListPageBean.code == 1006) {
                                    getVipDialog(verbalTrickListPageBean.message);
                                } else {
                                    ToastUtil.showShort(_mActivity, verbalTrickListPageBean.message);
                                }
                            }
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                // Error and failure end the same way for any page: spinner off, load-more marked
                // as failed so the adapter offers a retry, and a toast.
                verbal_refresh.setRefreshing(false);
                verbalTrickListAdapter.loadMoreFail();
                ToastUtil.showShort(_mActivity, msg);
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                verbal_refresh.setRefreshing(false);
                verbalTrickListAdapter.loadMoreFail();
                ToastUtil.showShort(_mActivity, "网络连接失败");
            }
        }).build().post();
    }

    //上拉加载的监听
    private void onLoadMore() {
        // Passing recyclerView lets the adapter watch scrolling and call this listener when the
        // last row comes into view.
        verbalTrickListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; mPageNum moves on only when it arrives.
                getVerbalTrickListData(mPageNum + 1, keyWord, categoryId);
            }
        }, recyclerView);
    }


    //下拉刷新的监听
    private void onRefresh() {
        verbal_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging and empties the screen before asking for page 1 with the
                // current keyWord and category.
                mPageNum = 1;
                verbalTrickListItemBeans.clear();
                verbalTrickListAdapter.notifyDataSetChanged();
                getVerbalTrickListData(mPageNum, keyWord, categoryId);
            }
        });
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 300 is the request code getVipDialog uses when it starts the payment screen. Only result
        // 200 from that screen reloads the rights and the list.
        if (requestCode == 300 && resultCode == 200) {
            getVerbalTrickAuth();
        }
    }


    private void getVipDialog(String content) {
        // Creates the dialog and stores it in confirmDialog. Confirm opens the membership page.
        // Cancel starts the payment screen for the rights loaded by getVerbalTrickRights, using
        // request code 300.
        confirmDialog = new ConfirmDialog(_mActivity, content, new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String content) {
                _mActivity.start(OpenVipFragment.newInstance());//首页-->开通会员
            }

            @Override
            public void onCancel() {
                startForResult(PayMoneyFragment.newInstance(mVerbalTrickBean.id, mVerbalTrickBean.price + "", mVerbalTrickBean.title, 3), 300);
            }
        }, "");
        // Button styling is set only here. Later callers only change the tip text and show the
        // dialog.
        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);
        confirmDialog.setBtn_CancelText("永久搜索");
        confirmDialog.setBtn_CancelVisible(View.GONE);
        confirmDialog.setBtn_ConfirmText("开通会员");
        if (mWords.equals("0") && mSwitch.equals("0")) {
            confirmDialog.setBtn_CancelVisible(View.GONE);
        }
        confirmDialog.setBtnTextBold();
    }


    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads the flags, and through them page 1, every time the fragment becomes visible.
        getVerbalTrickAuth();   //获取会员权限
    }
}
