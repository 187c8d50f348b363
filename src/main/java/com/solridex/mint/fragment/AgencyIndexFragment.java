/*
 * Shows an agent's statistics and links to the cash, team, income, record and payee screens.
 * onBindView wires the views and then calls getData. getData reads the stored invitation code and
 * token and requests the statistics; when the response parses with data, it stores it in bean and
 * fills the labels through setView. The cash button reuses bean for the available amount, so it
 * depends on that request having succeeded.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.activity.AddIncomeInfoActivity;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.AgencyBean;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.SPUtils;

//代理主页
public class AgencyIndexFragment extends RainBowDelagate {


    private TextView tv_yesterday_reg_num;
    private TextView tv_total_num;
    private TextView tv_today_reg_num;
    private TextView tv_today_buy_num;
    private TextView tv_total_buy_num;
    private TextView tv_today_money;
    private TextView tv_month_money;
    private TextView tv_lastmonth_money;
    private TextView tv_total_money;
    private TextView tv_current_money;
    private TextView tv_copy;
    private TextView tv_cash_record;
    private TextView tv_cash_info;//收款信息
    private TextView tv_agency_code;//邀请码
    private Button btn_cash;
    private Button btn_team_info;
    private Button btn_income;
    /**
     * Invitation code read from preferences in getData. setView shows it and the copy link copies
     * it, so copying works even before the response arrives.
     */
    private String agencyCode;
    /**
     * Whatever the last statistics parse returned: null before a response arrives or when parsing
     * fails.
     */
    private AgencyBean bean;


    public static AgencyIndexFragment newInstance() {
        Bundle bundle = new Bundle();
        AgencyIndexFragment fragment = new AgencyIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_agency_index;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTopbar(view, "代理详情", true);
        initView(view);
        getData();
    }


    private void initView(View view) {
        tv_yesterday_reg_num = view.findViewById(R.id.tv_yesterday_reg_num);
        tv_total_num = view.findViewById(R.id.tv_total_num);
        tv_today_reg_num = view.findViewById(R.id.tv_today_reg_num);
        tv_today_buy_num = view.findViewById(R.id.tv_today_buy_num);
        tv_total_buy_num = view.findViewById(R.id.tv_total_buy_num);
        tv_today_money = view.findViewById(R.id.tv_today_money);
        tv_month_money = view.findViewById(R.id.tv_month_money);
        tv_lastmonth_money = view.findViewById(R.id.tv_lastmonth_money);
        tv_total_money = view.findViewById(R.id.tv_total_money);
        tv_current_money = view.findViewById(R.id.tv_current_money);
        tv_copy = view.findViewById(R.id.tv_copy);
        tv_cash_record = view.findViewById(R.id.tv_cash_record);
        tv_cash_info = view.findViewById(R.id.tv_cash_info);
        tv_agency_code = view.findViewById(R.id.tv_agency_code);
        btn_cash = view.findViewById(R.id.btn_cash);
        btn_team_info = view.findViewById(R.id.btn_team_info);
        btn_income = view.findViewById(R.id.btn_income);

        btn_cash.setOnClickListener(onClickListener);
        tv_copy.setOnClickListener(onClickListener);
        btn_team_info.setOnClickListener(onClickListener);
        btn_income.setOnClickListener(onClickListener);
        tv_cash_info.setOnClickListener(onClickListener);
        tv_cash_record.setOnClickListener(onClickListener);
    }

    /**
     * This field is created with the fragment, so it already exists when initView attaches it to
     * six views.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cash:
                    // The available cash is passed on from the last loaded response; until
                    // getData has succeeded the tap does nothing.
                    if (bean != null && bean.data != null) {
                        _mActivity.start(AgencyCashApplyFragment.newInstance(bean.data.cashMoney));
                    }
                    break;
                case R.id.tv_copy:
                    // Copies the code read in getData, which is an empty string when none is
                    // stored. The success toast appears either way.
                    CommonUtils.copy(agencyCode);
                    ToastUtil.showShort(_mActivity,"邀请码复制成功");
                    break;
                case R.id.btn_team_info:
                    _mActivity.start(AgencyTeamIndexFragment.newInstance());
                    break;
                case R.id.tv_cash_record:
                    _mActivity.start(AgenyCashRecordFragment.newInstance());
                    break;
                case R.id.btn_income:
                    _mActivity.start(AgenyIncomeListFragment.newInstance());
                    break;
                case R.id.tv_cash_info:
                    // The payee screen is an activity, not a fragment, so it is launched through
                    // its own helper rather than _mActivity.start.
                    AddIncomeInfoActivity.Launcher(_mActivity);
                    break;
            }
        }
    };


    /**
     * The code is read before the request, so it is ready even if the request fails. No failure or
     * error callback is set, so a failed request leaves the labels as the layout drew them.
     */
    private void getData() {
        agencyCode = (String) SPUtils.get(getActivity(), CONFIG_COW.AGENCY_CODE, "");
        String token = (String) SPUtils.get(getActivity(), CONFIG_COW.TOKEN, "");

        RestClient.builder()
                .setUrl("agency/statistics")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        bean = new GSONUtil<AgencyBean>().JsonStrToObject(response, AgencyBean.class);

                        if (bean != null && bean.data != null) {
                            setView();
                        }
                    }
                })
                .build().get();
    }


    /**
     * Runs only once bean and bean.data are known to be non-null. The counts concatenated with ""
     * reach setText as text, not as a number that setText would take as a resource id. The other
     * fields are passed straight through.
     */
    private void setView() {

        tv_agency_code.setText(agencyCode);
        tv_total_num.setText("团队人数：" + bean.data.totalMemberNum + "人");
        tv_today_reg_num.setText(bean.data.dayMemberNum);
        tv_today_buy_num.setText("" + bean.data.dayBuyMemberNum);
        tv_total_buy_num.setText("" + bean.data.totalBuyMemberNum);
        tv_today_money.setText(bean.data.dayMoney);
        tv_month_money.setText(bean.data.monthMoney);
        tv_lastmonth_money.setText(bean.data.lastMonthMoney);
        // The all-time money label is filled from totalMonthMoney.
        tv_total_money.setText(bean.data.totalMonthMoney);
        tv_current_money.setText(bean.data.cashMoney);
        // The yesterday label sits on this screen only; the team screen has no counterpart.
        tv_yesterday_reg_num.setText(bean.data.yesterdayMemberNum);


    }
}
