/*
 * Signs a user in by phone number and SMS code, or by a QQ or WeChat account, through a single
 * fragment. Each path posts to its own server endpoint, parses the reply into a LoginBean, and
 * saves the token and profile fields with SPUtils. It then tells IndexFragment that login
 * succeeded and pops itself. The consent checkbox gates the SMS login, both QQ steps and the first
 * WeChat step. onBindView must run first, because it binds the views and creates the countdown
 * timer that the click handlers and request callbacks use.
 */
package com.solridex.mint.page.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.device.DeviceUtils;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.activity.WebFiveActivity;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.GetPasswordFragment;
import com.solridex.mint.fragment.RegFragment;
import com.solridex.mint.model.LoginBean;
import com.solridex.mint.page.index.IndexFragment;
import com.solridex.mint.qq.IQQSignInCallback;
import com.solridex.mint.qq.RainbowQQClient;
import com.solridex.mint.utils.CountDownTimerUtils;
import com.solridex.mint.utils.DensityUtil;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.wechat.IWeChatSignInCallback;
import com.solridex.mint.wechat.RainbowWeChat;
import com.solridex.mint.widget.AutoLinkStyleTextView;

import java.util.WeakHashMap;

/**
 * The layout comes from setLayout, and a single onClick switch on view ids handles every click
 * registered in onBindView.
 */
public class LoginViewFragment extends RainBowDelagate implements View.OnClickListener {
    private AutoLinkStyleTextView tv_agree;
    private ImageView imgClose;
    private EditText etMobileNo;
    private EditText etCheckNo, et_pwd;
    private TextView tvCheckNo, tv_findPWD;
    private TextView tv_reg;
    private Button btnLogin;
    private TextView tvGreeting;
    private LinearLayout ltGreeting;
    /**
     * Read once in onBindView with an empty-string default. The QQ, WeChat and password logins
     * send it as agencyCode; the SMS-code login does not.
     */
    private String inviteCode;
    /**
     * Created in initTimer and bound to tvCheckNo. getSmsCode starts it, and a successful phone
     * login cancels it and finishes it at once.
     */
    CountDownTimerUtils countDownTimerUtils;
    private ImageView tv_tencent_login;
    private ImageView tv_wechat_login;
    /**
     * Section that onBindView always makes visible, whatever the layout declares.
     */
    private LinearLayout lt_veritify_code_login;
    /**
     * Consent checkbox; the QQ, WeChat and SMS-code paths refuse to proceed and show a toast while
     * it is unchecked.
     */
    private CheckBox cb;
    private ImageView img_bg_top;


    /**
     * Takes no arguments and sets no Bundle, so all state is read later in onBindView.
     */
    public static LoginViewFragment newInstance() {
        return new LoginViewFragment();
    }

    @Override
    public Object setLayout() {
        // Returns a layout resource id, typed as Object to match the base class contract.
        return R.layout.fragment_login;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Loaded before any request can be sent, so every later login call sees the stored invite
        // code.
        inviteCode = (String) SPUtils.get(_mActivity, CONFIG_COW.INVITE_CODE, "");
        // Must precede the listener calls below, because those fields stay null until findViews
        // assigns them.
        findViews(rootView);
        btnLogin.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        tvCheckNo.setOnClickListener(this);
        tv_wechat_login.setOnClickListener(this);
        tv_tencent_login.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_findPWD.setOnClickListener(this);

        // Has to run after findViews, since the timer is built around tvCheckNo.
        initTimer();
        int width = DensityUtil.getScreenWidth(_mActivity);
        // Sizing comes from screen width in raw pixels; for a 1080 px screen, 1080 * 0.92 = 993.6
        // truncates to bgHeight 993.
        int bgHeight = (int) (width * 0.92F);
        // A plain pixel offset, not converted through DensityUtil; with bgHeight 993 the margin
        // below becomes 100 + 993 / 4 = 100 + 248 = 348.
        int top = 100;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, bgHeight);
        layoutParams.topMargin = (top + (bgHeight / 4));
        img_bg_top.setLayoutParams(layoutParams);
        // For width 1080 and bgHeight 993, the left padding is 135 and the top padding is 248,
        // with integer division truncating both.
        ltGreeting.setPadding(width / 8, bgHeight / 4, 0, 0);
        lt_veritify_code_login.setVisibility(View.VISIBLE);
    }

    private void initTimer() {
        // 60000 ms total with a 1000 ms interval gives 60 ticks, all reflected on tvCheckNo.
        countDownTimerUtils = new CountDownTimerUtils(tvCheckNo, 60000, 1000, _mActivity);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login:
                String mobile = etMobileNo.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                String checkNo = etCheckNo.getText().toString().trim();
                // Only emptiness and a length of exactly 11 after trimming are checked, so "
                // 13800000000 " passes; the SMS code is passed on unchecked, even when empty.
                if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                    ToastUtil.showShort(_mActivity, "请输入正确手机号");
                    return;
                }
                // The consent check happens inside startLoginByCode, after the phone number has
                // been validated.
                startLoginByCode(mobile, checkNo);
                break;
            case R.id.img_close:
                // The cast requires any parent fragment to be an IndexFragment, and LoginSuccess
                // runs before this fragment pops.
                if (getParentFragment() != null) {
                    ((IndexFragment) getParentFragment()).LoginSuccess();
                }
                pop();
                break;

            case R.id.tv_checkNo:
                // Reuses the variable declared in the btn_login case, which Java allows because
                // all cases of a switch share one scope.
                mobile = etMobileNo.getText().toString().trim();
                if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                    ToastUtil.showShort(_mActivity, "请输入正确手机号");
                    return;
                }
                // Requesting a code needs only a valid number; the consent box is not checked
                // here.
                getSmsCode(mobile);
                break;
            case R.id.tv_findPWD:
                // Pushed through the hosting activity rather than as a child, so it stacks above
                // this fragment.
                GetPasswordFragment fragment=GetPasswordFragment.newInstance();
                _mActivity.start(fragment);
                break;

            case R.id.tv_reg:
                RegFragment regFragment=RegFragment.newInstance();
                _mActivity.start(regFragment);
                break;
            case R.id.tv_tencent_login:
                startQQLogin();
                break;
            case R.id.tv_wechat_login:
                startWechatLogin();
                break;
            default:
                break;
        }
    }


    /**
     * Every id looked up here must exist in fragment_login, or the matching field stays null and
     * the listener setup fails.
     */
    private void findViews(View rootView) {
        imgClose = rootView.findViewById(R.id.img_close);
        tv_agree = rootView.findViewById(R.id.tv_agree);
        tvCheckNo = rootView.findViewById(R.id.tv_checkNo);
        btnLogin = rootView.findViewById(R.id.btn_login);
        tv_tencent_login = rootView.findViewById(R.id.tv_tencent_login);
        tv_wechat_login = rootView.findViewById(R.id.tv_wechat_login);
        img_bg_top = rootView.findViewById(R.id.img_bg_top);
        lt_veritify_code_login = rootView.findViewById(R.id.lt_veritify_code_login);
        et_pwd = rootView.findViewById(R.id.et_pwd);
        tv_reg = rootView.findViewById(R.id.tv_reg);
        tvGreeting = rootView.findViewById(R.id.tv_greeting);
        ltGreeting = rootView.findViewById(R.id.lt_greeting);
        etMobileNo = rootView.findViewById(R.id.et_mobile_No);
        etCheckNo = rootView.findViewById(R.id.et_check_No);
        tv_findPWD = rootView.findViewById(R.id.tv_findPWD);
        cb = rootView.findViewById(R.id.cb);
        tv_agree.addStyle();
        // The styled text reports which link was tapped: type 1 opens one protocol page, type 0
        // opens the other, and any other type does nothing.
        tv_agree.setOnClickCallBack(new AutoLinkStyleTextView.ClickCallBack() {
            @Override
            public void onClick(int type) {
                if (type == 1) {
                    String name = getResources().getString(R.string.app_name);
                    WebFiveActivity.Launch(_mActivity, "http://app-host.example/protocol/info/386974208512133", "隐私政策");

                } else if (type == 0) {
                    String name = getResources().getString(R.string.app_name);
                    WebFiveActivity.Launch(_mActivity, "http://app-host.example/protocol/info/386974442455224", "用户协议");

                }
            }
        });
    }


    /**
     * First of two steps: the SDK sign-in runs, and only its two-argument callback carries on to
     * the server login. The one-argument callback is empty and ends the flow.
     */
    private void startQQLogin() {
        if (cb.isChecked()) {
            RainbowQQClient.getInstance()
                    .setIQQSignInCallback(new IQQSignInCallback() {
                        @Override
                        public void onSignInSuccess(String openid) {

                        }

                        @Override
                        public void onSignInSuccess(String openid, String accessToken) {
                            startQQLogin(openid, accessToken);
                        }
                    })
                    .QQSignIn(_mActivity);
        } else {
            ToastUtil.showShort(_mActivity, "请同意用户协议与隐私政策");
        }
    }

    /**
     * Rechecks consent because the SDK callback can arrive after the user has changed the
     * checkbox.
     */
    public void startQQLogin(String openId, String accessToken) {
        if (cb.isChecked()) {
            WeakHashMap<String, Object> params = new WeakHashMap<>();
            params.put("openId", openId);
            params.put("accessToken", accessToken);
            params.put("agencyCode", inviteCode);
            params.put("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM);
            RestClient.builder()
                    .setUrl("user/qq/login")
                    .setParams(params)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                            // Only a reply with non-null data and isMobileBinding equal to 1 logs
                            // the user in, storing three fields. Any other reply, including an
                            // unparsable one, gives no feedback.
                            if (loginBean != null && loginBean.data != null) {
                                if (loginBean.data.isMobileBinding == 1) {
                                    SPUtils.put(_mActivity, CONFIG_COW.TOKEN, loginBean.data.token);
                                    SPUtils.put(_mActivity, CONFIG_COW.USER_NAME, loginBean.data.name);
                                    SPUtils.put(_mActivity, CONFIG_COW.USER_HEAD_IMG, loginBean.data.portraitUrl);
                                    ToastUtil.showShort(_mActivity, "登录成功");

                                    // Looks IndexFragment up through the activity instead of the
                                    // parent fragment, so it works however this fragment was
                                    // started.
                                    IndexFragment fragment = _mActivity.findFragment(IndexFragment.class);
                                    if (fragment != null) {
                                        fragment.LoginSuccess();
                                    }
                                    // Pops only on the bound-account branch; otherwise the login
                                    // screen stays open.
                                    pop();
                                }
                            }

                        }
                    })

                    .build()
                    .post();
        } else {
            ToastUtil.showShort(_mActivity, "请同意用户协议与隐私政策");
        }
    }

    /**
     * Mirrors the QQ flow; the second-step startWechatLogin does not check consent itself, so this
     * check is the only gate on the WeChat path.
     */
    private void startWechatLogin() {
        if (cb.isChecked()) {
            RainbowWeChat.getInstance()
                    .setIWeChatSignInCallback(new IWeChatSignInCallback() {
                        @Override
                        public void onSignInSuccess(String openid) {

                        }

                        @Override
                        public void onSignInSuccess(String openid, String accessToken) {
                            startWechatLogin(openid, accessToken);
                        }
                    })
                    .WeChatSignIn();
        } else {
            ToastUtil.showShort(_mActivity, "请同意用户协议与隐私政策");

        }
    }


    /**
     * Password login. A 200 code stores five profile fields, clears the inputs, resets the
     * countdown and hands control back to the parent.
     */
    private void startLogin(String mobile, String password) {
        String uniqueId = DeviceUtils.getUniqueId(_mActivity);
        RestClient.builder()
                .setUrl("user/mobile/login")
                .setParams("mobile", mobile)
                .setParams("password", password)
                .setParams("agencyCode", inviteCode)
                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LoginBean loginBean = new GSONUtil<LoginBean>()
                                .JsonStrToObject(response, LoginBean.class);
                        // A non-null bean with a code other than 200 shows the server message. A
                        // null bean shows nothing.
                        if (loginBean != null && loginBean.code == 200) {
                            // Assumes a 200 reply always carries data; a null data field would
                            // throw here.
                            SPUtils.put(_mActivity, CONFIG_COW.TOKEN, loginBean.data.token);
                            SPUtils.put(_mActivity, CONFIG_COW.USER_NAME, loginBean.data.name);
                            SPUtils.put(_mActivity, CONFIG_COW.USER_HEAD_IMG, loginBean.data.portraitUrl);
                            SPUtils.put(_mActivity, CONFIG_COW.ISVIP, loginBean.data.vip);
                            SPUtils.put(_mActivity, CONFIG_COW.SEX, loginBean.data.sex);
                            etMobileNo.setText("");
                            et_pwd.setText("");
                            // cancel stops further ticks, and the direct onFinish call runs the
                            // helper's end-of-countdown step at once, resetting tvCheckNo's
                            // countdown early.
                            countDownTimerUtils.cancel();
                            countDownTimerUtils.onFinish();
                            ToastUtil.showShort(_mActivity, "登录成功");
                            // The same parent cast as the close button; LoginSuccess is skipped
                            // when the fragment has no parent.
                            IndexFragment fragment = ((IndexFragment) getParentFragment());
                            if (fragment != null) {
                                fragment.LoginSuccess();
                            }
                            pop();

                        } else if (loginBean != null) {
                            ToastUtil.showShort(_mActivity, loginBean.message);

                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Transport or server failures show the message handed over by RestClient.
                        ToastUtil.showShort(_mActivity, msg);

                    }
                })
                .build()
                .post();
    }

    /**
     * SMS-code login; unlike the other paths it sends the device id but neither agencyCode nor
     * bannelVersionNum.
     */
    private void startLoginByCode(String mobile, String code) {
        if (cb.isChecked()) {
            // The same DeviceUtils id is sent as uniqueCode when the code is requested in
            // getSmsCode.
            String uniqueId = DeviceUtils.getUniqueId(_mActivity);

            RestClient.builder()
                    .setUrl("user/sms/login")
                    .setParams("phone", mobile)
                    .setParams("code", code)
                    .setParams("uniqueCode", uniqueId)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            LoginBean loginBean = new GSONUtil<LoginBean>()
                                    .JsonStrToObject(response, LoginBean.class);
                            // Saves four fields, leaving out the sex field stored by the password
                            // path; a non-200 reply shows its message and a null bean shows
                            // nothing.
                            if (loginBean != null && loginBean.code == 200) {

                                SPUtils.put(_mActivity, CONFIG_COW.USER_HEAD_IMG, loginBean.data.portraitUrl);
                                SPUtils.put(_mActivity, CONFIG_COW.ISVIP, loginBean.data.vip);
                                SPUtils.put(_mActivity, CONFIG_COW.TOKEN, loginBean.data.token);
                                SPUtils.put(_mActivity, CONFIG_COW.USER_NAME, loginBean.data.name);
                                // Clears the code and number so a reopened screen starts empty,
                                // and resets the countdown as the password path does.
                                etCheckNo.setText("");
                                etMobileNo.setText("");
                                countDownTimerUtils.cancel();
                                countDownTimerUtils.onFinish();
                                ToastUtil.showShort(_mActivity, "登录成功");
                                IndexFragment fragment = ((IndexFragment) getParentFragment());
                                if (fragment != null) {
                                    fragment.LoginSuccess();
                                }
                                pop();

                            } else if (loginBean != null) {
                                ToastUtil.showShort(_mActivity, loginBean.message);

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
        } else {
            ToastUtil.showShort(_mActivity, "请同意用户协议与隐私政策");
        }

    }

    /**
     * Requests an SMS code for the given number, sending the device id and opt 1 with the version
     * constant.
     */
    public void getSmsCode(String mobile) {
        String uniqueId = DeviceUtils.getUniqueId(_mActivity);
        RestClient.builder()
                .setUrl("sms/check/code")
                .setParams("phone", mobile)
                .setParams("uniqueCode", uniqueId)
                .setParams("opt", 1)
                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The link is locked and the 60-second countdown started only after the
                        // server accepts; a failure leaves it clickable and shows the error.
                        tvCheckNo.setClickable(false);
                        countDownTimerUtils.start();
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

    /**
     * Second WeChat step, called from the SDK callback with the account openId and accessToken.
     */
    public void startWechatLogin(String openId, String accessToken) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("agencyCode", inviteCode);
        params.put("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM);
        RestClient.builder()
                .setUrl("user/weixin/login")
                .setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                        // As in the QQ path, only non-null data with isMobileBinding equal to 1
                        // proceeds; here vip is stored as well, giving four fields.
                        if (loginBean != null && loginBean.data != null) {
                            if (loginBean.data.isMobileBinding == 1) {
                                SPUtils.put(_mActivity, CONFIG_COW.TOKEN, loginBean.data.token);
                                SPUtils.put(_mActivity, CONFIG_COW.USER_NAME, loginBean.data.name);
                                SPUtils.put(_mActivity, CONFIG_COW.USER_HEAD_IMG, loginBean.data.portraitUrl);
                                SPUtils.put(_mActivity, CONFIG_COW.ISVIP, loginBean.data.vip);
                                ToastUtil.showShort(_mActivity, "登录成功");

                                // The activity lookup finds IndexFragment whether or not it is
                                // this fragment's parent; LoginSuccess is skipped when none
                                // exists.
                                IndexFragment fragment = _mActivity.findFragment(IndexFragment.class);
                                if (fragment != null) {
                                    fragment.LoginSuccess();
                                }
                                pop();

                            }
                        }

                    }
                })
                .build()
                .post();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
