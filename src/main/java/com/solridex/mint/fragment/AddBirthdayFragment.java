/*
 * Lets the user enter a friend's name and birthday, looks up a character text for that month and
 * day, and saves all three to the server. When an id is passed in, findViews fills the form from
 * the arguments; otherwise the date picker sets m and d. A confirm tap runs getXingge. Its success
 * stores birthdayBean and then calls update, so update only ever reads the response of the lookup
 * that started it. Once the server accepts the save, the text is shown and the confirm button is
 * hidden.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.timer.DateUtils;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.MyQuestionListAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.BaseBean;
import com.solridex.mint.model.BirthdayBean;
import com.solridex.mint.model.MyQuestionListBean;
import com.solridex.mint.utils.DensityUtil;
import com.solridex.mint.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddBirthdayFragment extends RainBowDelagate implements View.OnClickListener {


    private LinearLayout lt_top;
    private TextView tv_time;
    private TextView tv_xingge;
    private EditText et_name;
    private Button btn_confirm;
    /**
     * Month (1 to 12) and day of the selected date, set by the date picker or, when editing, read
     * from the stored "yyyy-MM-dd" date.
     */
    private int m;
    private int d;
    private String type;
    /**
     * Last parsed lookup response. update reads the first newslist entry from it, so it has to be
     * set and checked non-empty before update runs.
     */
    private BirthdayBean birthdayBean;
    private String time;
    /**
     * Server id of the record being edited, sent along with the save. When it is empty the form
     * starts blank.
     */
    private String id;


    private MyQuestionListAdapter adapter;
    private List<MyQuestionListBean> questionListBeans = new ArrayList<>();
    private int pageNum = 1;

    /**
     * Packs the four values into the arguments that findViews reads back. Pass an empty or null id
     * to add a new entry.
     */
    public static AddBirthdayFragment newInstance(String id,String yourName, String yourBirth, String yourCharacter) {
        Bundle bundle = new Bundle();
        AddBirthdayFragment fragment = new AddBirthdayFragment();
        bundle.putString("id",id);
        bundle.putString("name", yourName);
        bundle.putString("date", yourBirth);
        bundle.putString("xingge", yourCharacter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_add_birthday;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        findViews(view);
        setTopbar(view,"", true);

    }

    private void findViews(@NonNull View view) {
        lt_top = view.findViewById(R.id.lt_top);
        tv_time = view.findViewById(R.id.tv_time);
        tv_xingge = view.findViewById(R.id.tv_xingge);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        et_name = view.findViewById(R.id.et_name);
        btn_confirm.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        // Sets the header height to one third of the screen width, e.g. 1080 / 3 = 360 on a
        // 1080-pixel-wide screen.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getScreenWidth(getContext()) / 3);
        lt_top.setLayoutParams(layoutParams);
        id = getArguments().getString("id");
        String name = getArguments().getString("name");
        String date = getArguments().getString("date");
        String xingge = getArguments().getString("xingge");
        // Editing mode. The stored date has to be in yyyy-MM-dd form, because month and day are
        // cut from fixed positions, characters 5-6 and 8-9. A leading zero parses fine, so "03"
        // gives 3.
        if (!TextUtils.isEmpty(id)) {
            et_name.setText(name);
            tv_time.setText(date);
            m = Integer.parseInt(date.substring(5, 7));
            d = Integer.parseInt(date.substring(8, 10));
            // The character text is kept as HTML and rendered through Html.fromHtml, the same way
            // update shows a fresh result.
            tv_xingge.setText(Html.fromHtml(xingge));
        }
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Name and date must both be filled before the lookup starts. Nothing is saved on
                // this path directly, only through getXingge's success.
                if (TextUtils.isEmpty(et_name.getText().toString()) || TextUtils.isEmpty(tv_time.getText().toString())) {
                    ToastUtil.showShort(_mActivity, "请填写完整信息");
                    return;
                }

                getXingge(m, d);
                break;
            case R.id.tv_time:
                selectDate();
                break;
        }
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }


    private void update() {
        // The stored login token, or an empty string when none is stored, is sent with every save.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("friendBirthday/save")
                .setParams("token", token)
                .setParams("id", id)
                .setParams("friendName", et_name.getText().toString())
                .setParams("birthdayStr", tv_time.getText().toString())
                .setParams("characterInfo", birthdayBean.showapi_res_body.newslist.get(0).content)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Only code 200 counts as saved. Any other code shows the server message,
                        // and a response that does not parse shows nothing.
                        BaseBean bean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if(bean != null && bean.code == 200 ){
                            tv_xingge.setText(Html.fromHtml(birthdayBean.showapi_res_body.newslist.get(0).content));
                            btn_confirm.setText("关闭");
                            // Hiding and disabling the button keeps the same entry from being
                            // saved a second time.
                            btn_confirm.setVisibility(View.GONE);
                            btn_confirm.setClickable(false);
                        }else if (bean != null) {
                            ToastUtil.showShort(_mActivity, bean.message);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Request errors only show the message; the form stays as it is, so the
                        // user can tap confirm again.
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build().post();

    }

    private void selectDate() {
        DatePickDialog dialog = new DatePickDialog(_mActivity);
//设置上下年分限制
        dialog.setYearLimt(50);
//设置标题
        dialog.setTitle("选择时间");
//设置类型
        dialog.setType(DateType.TYPE_YMD);
//设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
//设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The picked date is shown in the same yyyy-MM-dd form that findViews parses, so
                // the edit path and the pick path produce the same text.
                String time = DateUtils.date2Str(date, "yyyy-MM-dd");
                tv_time.setText(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar months start at 0, so one is added to get 1 to 12. A March date gives 2
                // + 1 = 3.
                m = calendar.get(Calendar.MONTH) + 1;
                d = calendar.get(Calendar.DAY_OF_MONTH);
            }
        });
        dialog.show();
    }


    /**
     * Queries the remote service by month and day only, so the year has no effect on the text. On
     * failure nothing happens and nothing is saved.
     */
    private void getXingge(int month, int date) {
        RestClient.builder()
                .setUrl("https://route.showapi.com/1831-1")
                .setParams("showapi_appid", "YOUR_SHOWAPI_APPID")
                .setParams("m", month)
                .setParams("d", date)
                .setParams("showapi_sign", "YOUR_SHOWAPI_SIGN")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        birthdayBean = new GSONUtil<BirthdayBean>().JsonStrToObject(response, BirthdayBean.class);
                        // Saved only when the lookup gave a text.
                        if (birthdayBean != null && birthdayBean.showapi_res_body != null && birthdayBean.showapi_res_body.newslist != null
                                && !birthdayBean.showapi_res_body.newslist.isEmpty()) {
                            update();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                    }
                })
                .build().get();
    }
}
