/*
 * Registration form that takes a phone number, SMS code, password with confirmation, and sex.
 * onBindView reads the device id and the stored invite code, binds the views and creates a
 * 60-second countdown on the get-code label. Tapping get-code checks the phone and requests an SMS
 * code, starting the countdown on success. Tapping register runs checkData, which copies the
 * inputs into fields, then startRegister posts them. On code 200 it stores the session values,
 * resets the form and timer, tells IndexFragment about the login and closes this screen.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.solridex.mint.model.LoginBean;
import com.solridex.mint.page.index.IndexFragment;
import com.solridex.mint.utils.CountDownTimerUtils;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.utils.SexUtils;
import com.solridex.mint.widget.CustomSelectorDailog;

public class RegFragment extends RainBowDelagate implements View.OnClickListener{
    private Button btn_red;
    private TextView tv_checkNo;
    private EditText et_check_No;
    private EditText et_mobile_No;
    private EditText et_pwd;
    private EditText et_pwd_again;
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Device id read once in onBindView and sent with registration; getSmsCode reads its own local
     * copy.
     */
    private String uniqueCode;
    /**
     * mobile is set both by the get-code tap and by checkData; code and pwd are set only by
     * checkData before startRegister uses them.
     */
    private String mobile;
    private String code;
    private String pwd;
    private String pwd1;
    private TextView tv_sex;
    private LinearLayout lt_sex;
    /**
     * Read from SPUtils with "" as the default and sent as "agencyCode".
     */
    private String inviteCode;
    /**
     * Sent as "sex" even if the selector is never opened; choosing an option replaces it with
     * SexUtils.getSexCode of the chosen text.
     */
    private int sexCode = 1;
    public static RegFragment newInstance() {
        return new RegFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_reg;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        uniqueCode = DeviceUtils.getUniqueId(_mActivity);
        inviteCode = (String) SPUtils.get(_mActivity, CONFIG_COW.INVITE_CODE,"");
        initView(view);
        initTimer();
    }
    private void initView(View view) {
        tv_sex = view.findViewById(R.id.tv_sex);
        lt_sex = view.findViewById(R.id.lt_sex);
        tv_checkNo = view.findViewById(R.id.tv_checkNo);
        et_check_No = view.findViewById(R.id.et_check_No);
        et_mobile_No = view.findViewById(R.id.et_mobile_No);
        et_pwd = view.findViewById(R.id.et_pwd);
        et_pwd_again = view.findViewById(R.id.et_pwd_again);
        btn_red = view.findViewById(R.id.btn_red);
        btn_red.setOnClickListener(this);
        tv_checkNo.setOnClickListener(this);
        lt_sex.setOnClickListener(this);
    }
    private void initTimer() {
        // Runs 60000 ms in 1000 ms steps, that is 60 ticks, on the tv_checkNo label. The one
        // instance is reused for every code request.
        countDownTimerUtils = new CountDownTimerUtils(tv_checkNo, 60000, 1000, _mActivity);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_red:
                // checkData fills mobile, code and pwd, which are passed on here only when all
                // checks pass.
                if(checkData()) {
                    startRegister(mobile,code,pwd);
                }
                break;
            case R.id.tv_checkNo:
                mobile = et_mobile_No.getText().toString().trim();
                // Only emptiness and a length of 11 after trimming are checked; the characters
                // themselves are not.
                if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                    getSmsCode(mobile);
                } else {
                    ToastUtil.showShort(_mActivity,"请输入正确手机号");
                }
                break;
            case R.id.lt_sex:
                // The dialog lists SexUtils.getSexArray(); the chosen text is shown in tv_sex and
                // mapped to sexCode.
                new CustomSelectorDailog(_mActivity,SexUtils.getSexArray(), new CustomSelectorDailog.OnDialogSelectListener() {
                    @Override
                    public void onSelectText(int index, String content) {
                        tv_sex.setText(content);
                        sexCode = SexUtils.getSexCode(content);
                    }
                });
                break;
        }
    }
    private void startRegister(String mobile,String smsCode,String password) {
        // Sends the form values plus the device id, invite code, sex code and
        // CONFIG_COW.BANNELVERSIONNUM.
        RestClient.builder()
                .setUrl("user/mobile/register")
                .setParams("mobile",mobile)
                .setParams("smsCode",smsCode)
                .setParams("password",password)
                .setParams("uniqueCode",uniqueCode)
                .setParams("agencyCode",inviteCode)
                .setParams("sex",sexCode)
                .setParams("bannelVersionNum",CONFIG_COW.BANNELVERSIONNUM)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                        if(null != loginBean && loginBean.code == 200) {
                            // On code 200 loginBean.data is read without a null check. The token,
                            // name, avatar URL and vip flag go into SPUtils under the CONFIG_COW
                            // keys.
                            SPUtils.put(_mActivity, CONFIG_COW.TOKEN,loginBean.data.token);
                            SPUtils.put(_mActivity,CONFIG_COW.USER_NAME,loginBean.data.name);
                            SPUtils.put(_mActivity,CONFIG_COW.USER_HEAD_IMG,loginBean.data.portraitUrl);
                            SPUtils.put(_mActivity,CONFIG_COW.ISVIP,loginBean.data.vip);
                            et_mobile_No.setText("");
                            et_check_No.setText("");
                            // cancel stops the ticks, and onFinish is then called directly so the
                            // timer's end-of-countdown handling runs now instead of after the
                            // remaining seconds.
                            countDownTimerUtils.cancel();
                            countDownTimerUtils.onFinish();
                            ToastUtil.showShort(_mActivity,"注册成功");
                            // The main screen is looked up from the activity, as the social
                            // logins do; when it is not found only this screen is popped.
                            IndexFragment parentFragment = _mActivity.findFragment(IndexFragment.class);
                            if (null != parentFragment) {
                                parentFragment.LoginSuccess();
                            }
                            // The screen is popped after success whether or not IndexFragment was
                            // found.
                            pop();
                        } else if (null != loginBean) {
                            ToastUtil.showShort(_mActivity,loginBean.message);
                        }
                    }
                })
                .error(new IError() {
                    // Only a server error is reported here; no failure callback is registered, so
                    // a network failure shows nothing.
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity,msg);

                    }
                })
                .build()
                .post();
    }
    /**
     * Reads and trims all four inputs, then checks them in order: mobile, code, password, match.
     * The first failed check shows its toast and returns false. The mobile is only checked for
     * emptiness here, not for 11 characters. Trimming makes "abc" and "abc " count as the same
     * password.
     */
    private boolean checkData() {
        mobile = et_mobile_No.getText().toString().trim();
        code = et_check_No.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        pwd1 = et_pwd_again.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(_mActivity, "请输入正确手机号");
            return false;
        } else if(TextUtils.isEmpty(code)) {
            ToastUtil.showShort(_mActivity, "请输入验证码");
            return false;
        } else if(TextUtils.isEmpty(pwd)) {
            ToastUtil.showShort(_mActivity, "请输入密码");
            return false;
        } else if(!pwd.equals(pwd1)) {
            ToastUtil.showShort(_mActivity, "请确认密码一样");
            return false;
        } else {
            return true;
        }
    }

    /**
     * opt 3 is sent with the phone and a device id read again here, which shadows the field of the
     * same name.
     */
    public void getSmsCode(String phone) {
        String uniqueCode = DeviceUtils.getUniqueId(_mActivity);
        RestClient.builder()
                .setUrl("sms/check/code")
                .setParams("phone", phone)
                .setParams("uniqueCode", uniqueCode)
                .setParams("opt", 3)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean bean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (bean != null && bean.code == 200) {
                            // The label is made unclickable as the countdown starts, so it cannot
                            // be tapped for another code meanwhile.
                            tv_checkNo.setClickable(false);
                            countDownTimerUtils.start();
                        } else if (bean != null) {
                            ToastUtil.showShort(_mActivity, bean.message);
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(_mActivity,msg);
            }
        })
                .build()
                .post();
    }
}
