/*
 * Shows the available cash passed in the arguments and, when the cash button is tapped, checks the
 * typed amount against it before sending a withdrawal request. The trimmed amount string goes to
 * the server as typed, and the server's message is shown as a toast. The record link opens the
 * withdrawal history.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.BaseBean;
import com.solridex.mint.utils.SPUtils;

//提现申请
public class AgencyCashApplyFragment extends RainBowDelagate {
    private TextView tv_cash_record;
    private Button btn_cash;
    /**
     * Available amount as text. isCashRight parses it again as a number on every check.
     */
    private String cash;
    private TextView tv_cash;
    private EditText et_cash;

    /**
     * The cash string is shown as it is and must parse as a number for isCashRight to work.
     */
    public static AgencyCashApplyFragment newInstance(String cash) {
        Bundle bundle = new Bundle();
        bundle.putString("cash", cash);
        AgencyCashApplyFragment fragment = new AgencyCashApplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_agency_cash_apply;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTopbar(view, "提现申请", true);

        cash = getArguments().getString("cash");
        tv_cash = view.findViewById(R.id.tv_cash);
        tv_cash.setText("可提现金额：" + cash + "元");
        btn_cash = view.findViewById(R.id.btn_cash);
        et_cash = view.findViewById(R.id.et_cash);
        tv_cash_record = view.findViewById(R.id.tv_cash_record);


        btn_cash.setOnClickListener(onClickListener);
        tv_cash_record.setOnClickListener(onClickListener);

    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cash:
                    // The typed amount is checked against the available cash before it is sent.
                    if (isCashRight(et_cash.getText().toString().trim())) {
                        apply();
                    }
                    break;
                case R.id.tv_cash_record:
                    _mActivity.start(AgenyCashRecordFragment.newInstance());
                    break;
            }
        }
    };

    //提现申请
    private void apply() {
        // Sends the token and the trimmed amount as parameters of a GET. Whatever the outcome, the
        // toast shows the returned message.
        String token = (String) SPUtils.get(getActivity(), CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("agency/cashApply/do")
                .setParams("token", token)
                .setParams("money", et_cash.getText().toString().trim())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean bean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        ToastUtil.showShort(_mActivity, bean.message);

                    }
                })
                .build().get();
    }

    /**
     * Returns true only for a non-empty amount that is not above the available cash. An equal
     * amount passes: with cash "100.5", the input "100.5" is accepted and "120" is rejected with a
     * toast.
     */
    private boolean isCashRight(String money) {
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showShort(_mActivity, "请填写提现金额");
            return false;
        }
        Double inputMoney = Double.parseDouble(money);
        Double maxCash = Double.parseDouble(cash);

        if (inputMoney > maxCash) {
            ToastUtil.showShort(_mActivity, "提现的金额不能大于可提现金额");
            return false;
        } else return true;
    }
}
