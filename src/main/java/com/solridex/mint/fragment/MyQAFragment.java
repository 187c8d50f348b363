/*
 * Lets the user browse their own questions, pick a period and a category, submit a new question,
 * or open a keyword search. onBindView runs findViews, which wires the views and starts loading
 * the question list, then initData. initData fetches the periods and, inside that success
 * callback, the categories of the first period. times and types hold the titles shown in the
 * selector dialogs; questionTimeBean and typeBean hold the matching ids in the same order. Dialog
 * choices write time and type, which ask() sends with the question text; picking a new period
 * reloads the categories and resets type to the first one.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.MyQuestionListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.BaseBean;
import com.solridex.mint.model.MyQuestionListBean;
import com.solridex.mint.model.QuestionTimeBean;
import com.solridex.mint.utils.DensityUtil;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.widget.CustomSelectorDailog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问答
 */
public class MyQAFragment extends RainBowDelagate implements View.OnClickListener {

    private LinearLayout lt_top;
    private RecyclerView recyclerView;
    private LinearLayout lt_period;
    private TextView tv_time, tv_type, tv_save;
    private TextView tv_search;
    private Button btn_confirm;
    private LinearLayout lt_question_type;
    private MyQuestionListAdapter adapter;
    private EditText et_question, et_keyword;

    /**
     * Parsed period response; its data list has the same order as times, so a dialog position maps
     * straight back to a period id.
     */
    private QuestionTimeBean questionTimeBean;
    /**
     * Period titles for the selector; filled once in initData and never cleared.
     */
    private List<String> times = new ArrayList<>();
    /**
     * Category titles for the selector; cleared and refilled each time the period changes.
     */
    private List<String> types = new ArrayList<>();
    /**
     * Parsed category response for the current period, in the same order as types.
     */
    private QuestionTimeBean typeBean;
    /**
     * Backing list for the question adapter; each successful page is appended to it.
     */
    private List<MyQuestionListBean> questionListBeans = new ArrayList<>();
    private int pageNum = 1;//刷新的页码
    /**
     * Id of the selected category; null until the first category response arrives.
     */
    private String type;
    /**
     * Id of the selected period; null until the period response arrives.
     */
    private String time;

    /**
     * 创建该fragment
     */
    public static MyQAFragment newInstance() {
        Bundle args = new Bundle();
        MyQAFragment fragment = new MyQAFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_question;
    }

    /**
     * findViews must run before initData, because initData's callbacks write into tv_time and
     * tv_type, which findViews looks up.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        //查找相关view
        findViews(rootView);
        //设置toolbar
        setTopbar(rootView, "", true);
        //初始化数据
        initData();
    }

    //查找相关view
    private void findViews(@NonNull View rootView) {
        //找到RecyclerView
        recyclerView = rootView.findViewById(R.id.recycler_view);
        //创建adapter
        adapter = new MyQuestionListAdapter(questionListBeans);
        //创建布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        recyclerView.setLayoutManager(mLayoutManager);
        //设置adapter
        recyclerView.setAdapter(adapter);
        // 找到相关view
        lt_top = rootView.findViewById(R.id.lt_top);
        lt_period = rootView.findViewById(R.id.lt_period);
        lt_question_type = rootView.findViewById(R.id.lt_question_type);
        tv_time = rootView.findViewById(R.id.tv_time);
        tv_type = rootView.findViewById(R.id.tv_type);
        tv_search = rootView.findViewById(R.id.tv_search);
        btn_confirm = rootView.findViewById(R.id.btn_confirm);
        et_question = rootView.findViewById(R.id.et_question);
        et_keyword = rootView.findViewById(R.id.et_keyword);
        tv_save = rootView.findViewById(R.id.tv_save);
        // 给相关view设置点击事件
        lt_period.setOnClickListener(this);
        lt_question_type.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        //获取屏幕宽度
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        //设置lt_top的高度为屏幕宽度的1/3
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenWidth / 3);
        // With a 1080 px wide screen, for example, the header becomes 360 px tall.
        lt_top.setLayoutParams(layoutParams);
        // Starts the question-list request for pageNum 1; it runs independently of the period and
        // category requests, so their responses can arrive in any order.
        getMyQAData();
    }

    //初始化数据
    private void initData() {
        // The category request is built inside the period success callback because it needs the
        // first period's id; both responses make their first entry the default selection.
        RestClient.builder()
                .setUrl("youaskianswer/time")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        questionTimeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
                        // The first period becomes the default time until the user picks another.
                        time = questionTimeBean.data.get(0).id;

                        tv_time.setText(questionTimeBean.data.get(0).title);
                        // Titles are copied in response order, so index i in times matches
                        // questionTimeBean.data index i.
                        for (int i = 0; i < questionTimeBean.data.size(); i++) {
                            times.add(questionTimeBean.data.get(i).title);
                        }
                        RestClient.builder()
                                .setUrl("youaskianswer/category")
                                .setParams("time", questionTimeBean.data.get(0).id)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        typeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
                                        tv_type.setText(typeBean.data.get(0).title);
                                        // The first category becomes the default type sent by
                                        // ask().
                                        type = typeBean.data.get(0).id;
                                        for (int i = 0; i < typeBean.data.size(); i++) {
                                            types.add(typeBean.data.get(i).title);
                                        }
                                    }
                                }).build().post();
                    }
                }).build().post();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lt_period://点击时间段
                //弹出自定义的弹窗
                new CustomSelectorDailog(_mActivity, times, new CustomSelectorDailog.OnDialogSelectListener() {
                    //弹窗选择的点击事件回调
                    @Override
                    public void onSelectText(int position, String text) {
                        // The dialog position indexes times, which has the same order as
                        // questionTimeBean.data, so it maps to the chosen period's id.
                        time = questionTimeBean.data.get(position).id;
                        tv_time.setText(text);
                        // Cleared before the request, so until the new categories arrive the
                        // category dialog shows no titles rather than the previous period's.
                        types.clear();//清空，重新赋值
                        RestClient.builder()
                                .setUrl("youaskianswer/category")
                                .setParams("time", time)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        typeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
                                        tv_type.setText(typeBean.data.get(0).title);
                                        // type is reset to the new period's first category, so a
                                        // category chosen under another period is not sent with
                                        // this one.
                                        type = typeBean.data.get(0).id;
                                        for (int i = 0; i < typeBean.data.size(); i++) {
                                            types.add(typeBean.data.get(i).title);
                                        }
                                    }
                                }).build().post();
                    }
                });
                break;
            case R.id.lt_question_type://问题类型
                new CustomSelectorDailog(_mActivity, types, new CustomSelectorDailog.OnDialogSelectListener() {
                    @Override
                    public void onSelectText(int position, String text) {
                        // types was filled from typeBean.data in order, so the position gives the
                        // matching category id.
                        type = typeBean.data.get(position).id;
                        tv_type.setText(text);
                    }
                });
                break;
            case R.id.tv_search://搜索
                // The keyword text is passed as typed, including an empty string.
                _mActivity.start(QASearchListFragment.newInstance(et_keyword.getText().toString()));
                break;
            case R.id.btn_confirm://确定
                ask();
                break;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    //提问
    private void ask() {
        // The question text is checked before any request is made; token, type and time are sent
        // as they stand when the button is tapped.
        String token = (String) SPUtils.get(getActivity(), CONFIG_COW.TOKEN, "");
        String question = et_question.getText().toString();
        if (TextUtils.isEmpty(question)) {
            ToastUtil.showShort(_mActivity, "您还没填写问题");
            return;
        }
        RestClient.builder()
                .setUrl("youaskianswer/my/ask")
                .setParams("token", token)
                .setParams("question", question)
                .setParams("type", type)
                .setParams("time", time)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        // Only code 200 gives feedback; any other code shows nothing.
                        if (baseBean.code == 200) {
                            ToastUtil.showShort(_mActivity, "提问成功，请耐心等待导师回复");
                        }
                    }
                }).build().post();
    }

    /**
     * Requests the page in the pageNum field and appends the result to questionListBeans; page 1
     * hands the adapter its own list, and later pages only need a redraw.
     */
    private void getMyQAData() {
        String token = (String) SPUtils.get(getActivity(), CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("youaskianswer/my/question")
                .setParams("page", pageNum)
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MyQuestionListBean myQuestionListBean = new GSONUtil<MyQuestionListBean>().JsonStrToObject(response, MyQuestionListBean.class);
                        if (myQuestionListBean != null && myQuestionListBean.code == 200) {
                            questionListBeans.addAll(myQuestionListBean.data);
                            if (pageNum == 1) {
                                adapter.setNewData(questionListBeans);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // A page shorter than CONFIG_COW.PAGE_SIZE ends load-more; a full page
                            // after the first marks the current load-more as complete.
                            if (myQuestionListBean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                adapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    adapter.loadMoreComplete();
                                }
                            }

                        } else {
                            // Reached on a non-200 code or an unparsable body; the server message
                            // appears only when the body parsed.
                            if (myQuestionListBean != null) {
                                ToastUtil.showShort(_mActivity, myQuestionListBean.message);
                            }
                            adapter.loadMoreFail();
                        }
                    }
                }).build().post();
    }

}
