/*
 * Password-recovery screen: the user requests an SMS code for a phone number, then submits that
 * code with a new password typed twice. Tapping the code link POSTs to sms/check/code and, on
 * success, disables the link and starts a countdown on it. The submit button validates the four
 * inputs into the mobile, code, pwd and pwd1 fields and POSTs them, with the device's unique id,
 * to user/mobile/forget. A parsed response with code 200 clears the inputs, stops the countdown
 * and pops this screen; any other parsed response shows its message.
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
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.device.DeviceUtils;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.BaseBean;
import com.solridex.mint.utils.CountDownTimerUtils;

public class GetPasswordFragment extends RainBowDelagate implements View.OnClickListener {
    private TextView tv_checkNo;
    private EditText et_pwd_again;
    private Button btn_send;
    private EditText et_check_No;
    private EditText et_mobile_No;
    /**
     * Created in onBindView once tv_checkNo exists; both request callbacks use it, so it has to be
     * set before any click can reach them.
     */
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Device id read once at bind time and sent with the reset request; getSmsCode reads its own
     * local copy instead.
     */
    private String uniqueCode;
    /**
     * Filled by checkData, and mobile also by the code-link click, then read by the submit branch
     * right after validation.
     */
    private String mobile, code, pwd, pwd1;
    private EditText et_pwd;
    private String inviteCode;

    public static GetPasswordFragment newInstance() {
        return new GetPasswordFragment();
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_find_pwd;
    }

    private void initView(View v) {
        tv_checkNo = v.findViewById(R.id.tv_checkNo);
        et_pwd_again = v.findViewById(R.id.et_pwd_again);
        btn_send = v.findViewById(R.id.btn_send);
        et_check_No = v.findViewById(R.id.et_check_No);
        et_mobile_No = v.findViewById(R.id.et_mobile_No);
        et_pwd = v.findViewById(R.id.et_pwd);

        btn_send.setOnClickListener(this);
        tv_checkNo.setOnClickListener(this);
    }

    private void initTimer() {
        // Passes a 60000 ms span and a 1000 ms step, with the code link as the view it drives.
        countDownTimerUtils = new CountDownTimerUtils(tv_checkNo, 60000, 1000, _mActivity);
    }


    @Override
    public void onBindView(@Nullable final Bundle savedInstanceState, @NonNull View rootView) {
        uniqueCode = DeviceUtils.getUniqueId(_mActivity);
        initView(rootView);
        initTimer();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_checkNo:
                mobile = et_mobile_No.getText().toString().trim();
                // Only the length is checked: an empty field or anything other than exactly 11
                // characters, such as a 10-digit entry, stops here before any request is sent.
                if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                    ToastUtil.showShort(_mActivity, "请输入正确手机号");
                    return;
                }
                getSmsCode(mobile);

                break;
            case R.id.btn_send:
                if (checkData()) {
                    // Uses the fields that checkData has just refreshed, so the values sent match
                    // what is on screen at this click.
                    startFind(mobile, code, pwd);

                }

                break;

            default:
                break;
        }

    }

    /**
     * 获取短信验证码
     *
     * @param mobile
     */
    public void getSmsCode(String mobile) {
        String uniqueCode = DeviceUtils.getUniqueId(_mActivity);
        RestClient.builder().setUrl("sms/check/code")
                .setParams("phone", mobile)
                .setParams("uniqueCode", uniqueCode)
                .setParams("opt", 4)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The link is disabled only after the server accepts the request; a failed
                        // request leaves it clickable for another try.
                        tv_checkNo.setClickable(false);
                        countDownTimerUtils.start();
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(_mActivity, msg);
            }
        }).build().post();
    }

    private void startFind(String mobile, String smsCode, String password) {
        RestClient.builder().setUrl("user/mobile/forget")
                .setParams("mobile", mobile)
                .setParams("smsCode", smsCode)
                .setParams("password", password)
                .setParams("uniqueCode", uniqueCode)
                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        // A null parse result, such as from a body that cannot be parsed, matches
                        // neither branch and shows nothing.
                        if (null != baseBean && baseBean.code == 200) {
                            et_mobile_No.setText("");
                            et_check_No.setText("");
                            countDownTimerUtils.cancel();
                            // onFinish is called by hand after cancel, so the end-of-countdown
                            // handling for the link runs now instead of when the 60 s would have
                            // run out.
                            countDownTimerUtils.onFinish();
                            ToastUtil.showShort(_mActivity, "密码找回成功，请重新登录");
                            // Returns to the previous screen so the user can log in again with the
                            // new password.
                            pop();
                        } else if (null != baseBean) {
                            ToastUtil.showShort(_mActivity, baseBean.message);
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(_mActivity, msg);
            }
        }).build().post();
    }

    /**
     * 检查数据
     */
    private boolean checkData() {
        // Checks run in the order mobile, code, password, match, and the first failure shows its
        // own toast and returns false; here the mobile only has to be non-empty, unlike the
        // 11-character check on the code link.
        mobile = et_mobile_No.getText().toString().trim();
        code = et_check_No.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        pwd1 = et_pwd_again.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(_mActivity, "请输入正确手机号");
            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(_mActivity, "请输入验证码");
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showShort(_mActivity, "请输入密码");
            return false;
        } else {
            // pwd is known to be non-empty here, so it can be the receiver of equals; both entries
            // are compared after trimming, so 'abc ' and 'abc' count as equal.
            if (!pwd.equals(pwd1)) {
                ToastUtil.showShort(_mActivity, "请确认密码一样");
                return false;
            }
        }

        return true;
    }


}
