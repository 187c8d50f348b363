/*
 * Shows the team-wide version of the agent statistics. They come from a different endpoint than
 * the agent home screen but are parsed into the same AgencyBean. getData reads the invitation code
 * and token, requests the figures, and calls setView when the response has data; bean is kept for
 * the cash button. Four views get the click listener, and the team button here opens the team
 * member list.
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
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.AgencyBean;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.SPUtils;

//团队数据
public class AgencyTeamIndexFragment extends RainBowDelagate {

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
    private TextView tv_agency_code;//邀请码
    private TextView tv_all_user;
    private Button btn_cash;
    private Button btn_team_info;
    private Button btn_income;
    /**
     * Read from preferences at the start of getData, so copying works even if the request later
     * fails.
     */
    private String agencyCode;
    /**
     * Last parsed response; it stays null until getData gets a parseable reply.
     */
    private AgencyBean bean;


    public static AgencyTeamIndexFragment newInstance() {
        Bundle bundle = new Bundle();
        AgencyTeamIndexFragment fragment = new AgencyTeamIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_agency_team_index;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTopbar(view, "团队数据", true);
        initView(view);
        getData();
    }


    private void initView(View view) {
        tv_total_num = view.findViewById(R.id.tv_total_num);
        tv_today_reg_num = view.findViewById(R.id.tv_today_reg_num);
        tv_today_buy_num = view.findViewById(R.id.tv_today_buy_num);
        tv_total_buy_num = view.findViewById(R.id.tv_total_buy_num);
        tv_today_money = view.findViewById(R.id.tv_today_money);
        tv_month_money = view.findViewById(R.id.tv_month_money);
        tv_lastmonth_money = view.findViewById(R.id.tv_lastmonth_money);
        tv_total_money = view.findViewById(R.id.tv_total_money);
        tv_current_money = view.findViewById(R.id.tv_current_money);
        tv_all_user = view.findViewById(R.id.tv_all_user);
        tv_copy = view.findViewById(R.id.tv_copy);
        tv_agency_code = view.findViewById(R.id.tv_agency_code);
        btn_cash = view.findViewById(R.id.btn_cash);
        btn_team_info = view.findViewById(R.id.btn_team_info);
        btn_income = view.findViewById(R.id.btn_income);

        btn_cash.setOnClickListener(onClickListener);
        tv_copy.setOnClickListener(onClickListener);
        btn_team_info.setOnClickListener(onClickListener);
        btn_income.setOnClickListener(onClickListener);
    }

    /**
     * Created with the fragment, so it already exists when initView attaches it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cash:
                    // The tap does nothing until getData has loaded bean, as on the agent home
                    // screen.
                    if (bean != null && bean.data != null) {
                        _mActivity.start(AgencyCashApplyFragment.newInstance(bean.data.cashMoney));
                    }

                    break;
                case R.id.tv_copy:
                    // Copies whatever code getData read, an empty string when none is stored, and
                    // shows the success toast either way.
                    CommonUtils.copy(agencyCode);
                    ToastUtil.showShort(_mActivity,"邀请码复制成功");
                    break;
                case R.id.btn_team_info:
                    // Opens the member list, whereas the home screen's button with the same id
                    // opens this screen.
                    _mActivity.start(AgenyTeamListFragment.newInstance());
                    break;
                case R.id.btn_income:
                    _mActivity.start(AgenyIncomeListFragment.newInstance());
                    break;
            }
        }
    };


    /**
     * Same flow as the home screen but a different endpoint. Without a failure callback, a failed
     * request leaves the labels unchanged.
     */
    private void getData() {
        agencyCode = (String) SPUtils.get(getActivity(), CONFIG_COW.AGENCY_CODE, "");
        String token = (String) SPUtils.get(getActivity(), CONFIG_COW.TOKEN, "");

        RestClient.builder()
                .setUrl("agency/all/statistics")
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
     * Runs only once bean.data is known to be non-null. The total member count fills two labels,
     * one with text around it and one bare: 12 shows as "团队人数：12人" and "12".
     */
    private void setView() {
        tv_agency_code.setText(agencyCode);
        tv_total_num.setText("团队人数：" + bean.data.totalMemberNum + "人");
        // The "" prefix makes setText get text rather than a number it would read as a resource
        // id.
        tv_all_user.setText("" + bean.data.totalMemberNum);
        tv_today_reg_num.setText(bean.data.dayMemberNum);
        tv_today_buy_num.setText("" + bean.data.dayBuyMemberNum);
        tv_total_buy_num.setText("" + bean.data.totalBuyMemberNum);
        tv_today_money.setText(bean.data.dayMoney);
        tv_month_money.setText(bean.data.monthMoney);
        tv_lastmonth_money.setText(bean.data.lastMonthMoney);
        tv_total_money.setText(bean.data.totalMonthMoney);
        // The cash label shows the same cashMoney that the cash button passes to the withdrawal
        // screen.
        tv_current_money.setText(bean.data.cashMoney);
    }
}
