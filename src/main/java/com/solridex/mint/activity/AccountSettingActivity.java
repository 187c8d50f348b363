/*
 * Shows and edits the signed-in user's profile, and holds account actions: sign out, account
 * deletion, WeChat and QQ binding, cache clearing and a floating-window switch. onCreate runs
 * onBindView, which looks up views, wires click handlers, prepares the photo file and fetches the
 * profile from "user/info". Taps in onClick open dialogs or sign-in flows whose callbacks post to
 * the server with the token kept in SPUtils. Results from the camera, the gallery, QQ sign-in and
 * the overlay-permission screen all come back through onActivityResult. A successful profile edit
 * sets isRefreshMyInfo, which finish turns into RESULT_REFRESH_CODE for the caller.
 */
package com.solridex.mint.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvorio.rainbow.app.RainBow;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.file.FileUtil;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.MainApplication;
import com.solridex.mint.MainFiveActivity;
import com.solridex.mint.R;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.BaseBean;
import com.solridex.mint.model.LoginBean;
import com.solridex.mint.qq.IQQSignInCallback;
import com.solridex.mint.qq.RainbowQQClient;
import com.solridex.mint.utils.BitmapUtils;
import com.solridex.mint.utils.DataCleanManager;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.utils.SexUtils;
import com.solridex.mint.utils.TakePhotoUtil;
import com.solridex.mint.wechat.IWeChatSignInCallback;
import com.solridex.mint.wechat.RainbowWeChat;
import com.solridex.mint.widget.ConfirmDialog;
import com.solridex.mint.widget.CustomSelectorDailog;
import com.solridex.mint.widget.GlideCircleWithBorder;
import com.solridex.mint.widget.InputPopupWindow;
import com.tencent.tauth.Tencent;
import com.yhao.floatwindow.FloatWindow;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * display the content of person information
 */
public class AccountSettingActivity extends Activity implements View.OnClickListener {
    // result code after logging out or deleting the account
    private static final int RESULT_LOGOUT_CODE = 200;
    // result code when the user info was changed
    private static final int RESULT_REFRESH_CODE = 300;

    private SupportActivity supportActivity;
    private TextView tvNickname;
    private ImageView img_open_suspend;
    private LinearLayout lt_open_suspend;
    private TextView tvWechatLogin;
    private ImageView settingUserTouxiang;
    private FrameLayout settingParent;
    private LinearLayout ltUserHead;
    private LinearLayout ltNickname;
    private LinearLayout ltWechatLogin;
    private TextView tvQqLogin;
    private LinearLayout ltQqLogin;
    private TextView tv_topbar_title;
    private LinearLayout ltLogout;
    private LinearLayout lt_back;
    private TextView tv_mobile_no;
    private LinearLayout lt_clear;
    private LinearLayout lt_about_us;
    private TextView tv_clear;
    private TextView tv_about_us;
    private TextView tv_del;
    private LinearLayout lt_sex;
    private TextView tv_sex;


    // flag of refresh or not
    private boolean isRefreshMyInfo = false;

    // save the portrait uri
    private File tempFile;

    /**
     * Created on the first avatar tap in showTakePhoto and reused after that;
     * onRequestPermissionsResult dereferences it, so it must exist before either permission branch
     * runs.
     */
    private TakePhotoUtil photoUtil;

    // define a portrait option
    private RequestOptions options;

    /**
     * Starts the screen from the given activity with FLAG_ACTIVITY_NEW_TASK; it uses plain
     * startActivity, so the result codes set here reach only a caller that started it for a
     * result.
     */
    public static void Launcher(SupportActivity supportActivity) {
        Intent intent = new Intent(supportActivity, AccountSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        supportActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onBindView has to run before the switch check below, because img_open_suspend is only
        // assigned inside assignViews.
        setContentView(R.layout.fragment_person_info);
        onBindView();

        // The stored switch is read with a default of false, so a first run with no saved value
        // shows the closed icon.
        if ((boolean) SPUtils.get(this, CONFIG_COW.SWITCH_SUSPEND, false)) {
            img_open_suspend.setImageResource(R.drawable.icon_suspend_open);
        } else {
            img_open_suspend.setImageResource(R.drawable.icon_suspend_close);
        }

    }

    private void initData() {
        // Uses a fixed file name under the image cache folder, so every camera capture goes to the
        // same path; showTakePhoto hands this File to TakePhotoUtil, so initData must run before
        // the first avatar tap.
        tempFile = FileUtil.getExpectFile("take.jpg", MainApplication.CACHE_PATH + "/image/");
    }

    private void initListener() {
        // Ten rows are routed to onClick here; lt_open_suspend is not in this list and gets its
        // own listener in onBindView.
        ltUserHead.setOnClickListener(this);
        lt_back.setOnClickListener(this);
        ltNickname.setOnClickListener(this);
        ltLogout.setOnClickListener(this);
        ltWechatLogin.setOnClickListener(this);
        ltQqLogin.setOnClickListener(this);
        lt_clear.setOnClickListener(this);
        lt_about_us.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        lt_sex.setOnClickListener(this);
    }

    /**
     * get UI control Api
     */
    private void assignViews() {

        tv_sex = findViewById(R.id.tv_sex);
        tv_del = findViewById(R.id.tv_del);
        lt_sex = findViewById(R.id.lt_sex);
        settingParent = findViewById(R.id.setting_parent);
        ltUserHead = findViewById(R.id.lt_user_head);
        settingUserTouxiang = findViewById(R.id.setting_user_touxiang);
        ltNickname = findViewById(R.id.lt_nickname);
        tvNickname = findViewById(R.id.tv_nickname);
        ltQqLogin = findViewById(R.id.lt_qq_login);
        tvQqLogin = findViewById(R.id.tv_qq_login);
        ltWechatLogin = findViewById(R.id.lt_wechat_login);
        tvWechatLogin = findViewById(R.id.tv_wechat_login);
        tv_topbar_title = findViewById(R.id.tv_topbar_title);
        ltLogout = findViewById(R.id.lt_logout);
        lt_back = findViewById(R.id.lt_back);
        tv_mobile_no = findViewById(R.id.tv_mobile_no);
        lt_clear = findViewById(R.id.lt_clear);
        lt_about_us = findViewById(R.id.lt_about_us);
        tv_clear = findViewById(R.id.tv_clear);
        tv_about_us = findViewById(R.id.tv_about_us);
        lt_open_suspend = findViewById(R.id.lt_open_suspend);
        img_open_suspend = findViewById(R.id.img_open_suspend);
        // The top bar title is set in code rather than taken from the layout.
        tv_topbar_title.setText("个人信息");
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id; an id not listed falls to default and does nothing.
        switch (view.getId()) {
            case R.id.lt_about_us:
                AboutUsFiveActivity.Launch(AccountSettingActivity.this);
                break;
            case R.id.lt_back:
                finish();
                break;
            case R.id.lt_clear:
                // Cache is cleared only when the user confirms; afterwards the size label is reset
                // to "0K" without measuring the cache again.
                new ConfirmDialog(this, "确定清除缓存？", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String content) {
                        DataCleanManager.clearAllCache(AccountSettingActivity.this);
                        ToastUtil.showShort(AccountSettingActivity.this, "清除成功");
                        tv_clear.setText("0K");
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "");
                break;
            // log out the account
            case R.id.lt_logout:
                startLoginOut();
                break;
            // modify user nick name
            case R.id.lt_nickname:
                // The popup is anchored to settingParent; a submitted value updates only the
                // nickname label, and no request is sent from this handler.
                InputPopupWindow inputPopupWindow = new InputPopupWindow(this, settingParent, "修改昵称");
                inputPopupWindow.setInputContentListener(new InputPopupWindow.InputContentListener() {
                    @Override
                    public void InputContent(String text) {
                        tvNickname.setText(text);
                    }
                });

                break;
            //check qq login status or binding
            case R.id.lt_qq_login:
                // The label text set by getUserInfo or by bindQQ decides the action: only the
                // exact text "未绑定" starts sign-in, and any other text makes the tap do nothing.
                String qqLogin = tvQqLogin.getText().toString().trim();
                if (qqLogin.equals("未绑定")) {
                    //binding account
                    RainbowQQClient.getInstance().setIQQSignInCallback(new IQQSignInCallback() {
                        @Override
                        public void onSignInSuccess(String data) {

                        }

                        @Override
                        public void onSignInSuccess(String openId, String accessToken) {
                            bindQQ(openId, accessToken);
                        }
                    }).QQSignIn(AccountSettingActivity.this);
                }
                break;
            case R.id.lt_sex:
                // The chosen text is mapped back to a server code through SexUtils.getSexCode. The
                // label changes before the request returns; a failed request only shows a toast
                // and leaves the new label in place.
                CustomSelectorDailog sexDailog = new CustomSelectorDailog(this, SexUtils.getSexArray(), new CustomSelectorDailog.OnDialogSelectListener() {
                    @Override
                    public void onSelectText(int position, String text) {
                        tv_sex.setText(text);
                        String token = (String) SPUtils.get(AccountSettingActivity.this, CONFIG_COW.TOKEN, "");
                        RestClient.builder()
                                .setUrl("user/detail/edit")
                                .setParams("token", token)
                                .setParams("sex", SexUtils.getSexCode(text))
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // Marks the profile as changed so that finish reports
                                        // RESULT_REFRESH_CODE.
                                        isRefreshMyInfo = true;
                                        ToastUtil.showShort(AccountSettingActivity.this, "修改成功");
                                    }
                                })
                                .failure(new IFailure() {
                                    @Override
                                    public void onFailure() {
                                        ToastUtil.showShort(AccountSettingActivity.this, "保存失败");
                                    }
                                })
                                .build()
                                .post();
                    }
                });
                break;
            case R.id.lt_user_head:
                showTakePhoto(); //display the pop of find photo
                break;
            //check wechat login status or binding
            case R.id.lt_wechat_login:
                String wechatLogin = tvWechatLogin.getText().toString().trim();
                // Same rule as the QQ row: the label has to read "未绑定" exactly for the WeChat
                // sign-in to start, and bindWechat then posts the returned openId and accessToken.
                if (wechatLogin.equals("未绑定")) {
                    //binding account
                    RainbowWeChat.getInstance().setIWeChatSignInCallback(new IWeChatSignInCallback() {
                        @Override
                        public void onSignInSuccess(String data) {

                        }

                        @Override
                        public void onSignInSuccess(String openId, String accessToken) {
                            bindWechat(openId, accessToken);
                        }
                    }).WeChatSignIn();
                }
                break;
            case R.id.tv_del:
                // startDelAccount is reached only through onConfirm; cancelling the dialog sends
                // nothing.
                new ConfirmDialog(this," 账号注销后任何数据不可恢复，系统不承担任何责任，请慎重！", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String content) {
                        startDelAccount();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "");
                break;
            default:
                break;
        }
    }

    /**
     * Binding the Api of each
     */
    public void onBindView() {
        // Order matters here: views must be assigned before listeners are set on them, and
        // initData prepares tempFile before any avatar tap can use it.
        assignViews();
        initListener();
        initData();

        // bind the head image, and format the border and color
        options = RequestOptions.bitmapTransform(new GlideCircleWithBorder(2, getResources().getColor(R.color.white))).placeholder(R.color.transparent);

        // The request runs asynchronously, so the fields stay at their layout defaults until the
        // response fills them.
        getUserInfo(); //get user information

        try {
            // If measuring the cache throws, the exception is only printed and the label keeps its
            // layout text.
            String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
            tv_clear.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        lt_open_suspend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On API 23 and above without overlay permission, the system settings page for
                // this package is opened with request code 10 and the handler returns without
                // touching the switch; onActivityResult then sets the switch from the permission
                // the user chose.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(AccountSettingActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 10);
                        return;
                    }
                }


                // With permission in place the stored flag is toggled. true becomes false, the
                // close icon is shown and the float is dismissed; false becomes true, the open
                // icon is shown and FloatWindowInit builds the window.
                boolean suspend = (boolean) SPUtils.get(AccountSettingActivity.this, CONFIG_COW.SWITCH_SUSPEND, false);
                if (suspend) {
                    img_open_suspend.setImageResource(R.drawable.icon_suspend_close);
                    SPUtils.put(AccountSettingActivity.this, CONFIG_COW.SWITCH_SUSPEND, false);
                    MainApplication.dismissFloat();
                } else {
                    img_open_suspend.setImageResource(R.drawable.icon_suspend_open);
                    SPUtils.put(AccountSettingActivity.this, CONFIG_COW.SWITCH_SUSPEND, true);
                    FloatWindowInit();
                }

            }
        });

    }

    /**
     * pop Window finds photo
     */
    private void showTakePhoto() {
        // Built once and given tempFile, so camera captures land where onActivityResult later
        // reads them.
        if (photoUtil == null) {
            photoUtil = new TakePhotoUtil(this, R.style.normal_theme_dialog, null);
            photoUtil.setTempFile(tempFile);
        }
        photoUtil.showPop(settingParent);
    }

    /**
     * upload the photos, or apply the overlay permission result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to Tencent first so the QQ sign-in listener can handle its own
        // request codes; the checks below still run for the same result.
        Tencent.onActivityResultData(requestCode, resultCode, data, RainbowQQClient.getInstance().getUiListener());

        // Code 10 is the one used when opening the overlay settings in onBindView. The stored
        // switch and icon follow whether permission is now granted, and below API 23 nothing
        // changes.
        if (requestCode == 10) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    img_open_suspend.setImageResource(R.drawable.icon_suspend_open);
                    SPUtils.put(this, CONFIG_COW.SWITCH_SUSPEND, true);
                    // show the floating window icon
                    FloatWindowInit();
                } else {
                    img_open_suspend.setImageResource(R.drawable.icon_suspend_close);
                    SPUtils.put(this, CONFIG_COW.SWITCH_SUSPEND, false);
                }
            }
        } else {
            // Both stay null when the request code matches neither photo source or the camera was
            // cancelled, and then nothing is uploaded.
            Uri uri = null;
            String picPath = null;
            if (requestCode == TakePhotoUtil.REQUEST_CAMERA && resultCode == RESULT_OK) {
                // When MainApplication.mobileName is "zte", the captured bitmap is taken from the
                // "data" extra and written into tempFile. On other devices tempFile's path is used
                // as is.
                if ("zte".equals(MainApplication.mobileName)) {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    BitmapUtils.saveBitmap(tempFile.getAbsolutePath(), photo);
                }
                picPath = tempFile.getPath();
            } else if (requestCode == TakePhotoUtil.REQUEST_GALLERY) {
                // The gallery branch does not check resultCode; it returns when no Intent came
                // back, for example after a cancelled pick.
                if (data == null || "".equals(data)) return;
                uri = data.getData();
                // A content URI is resolved to a file path through BitmapUtils; any other URI,
                // such as a file URI, gives its path directly.
                if (uri.toString().contains("content://")) {
                    picPath = BitmapUtils.getRealPathFromURI(uri, this);
                } else {
                    picPath = uri.getPath();
                }
            }
            if (!TextUtils.isEmpty(picPath)) {
                //upload the file
                String path = BitmapUtils.decodePath(picPath, 1000, 1000, 100);
                Log.e("path = ", path);
                String token = (String) SPUtils.get(this, CONFIG_COW.TOKEN, "");
                // Posts the processed image together with the token to the same edit endpoint used
                // for sex; success flags the profile as changed, and a failure is ignored without
                // a message.
                RestClient.builder()
                        .setUrl("user/detail/edit")
                        .setParams("headSculpture", "head.jpg")
                        .setParams("token", token)
                        .file(path)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                isRefreshMyInfo = true;
                                ToastUtil.showShort(AccountSettingActivity.this, "修改成功");
                            }
                        })
                        .failure(new IFailure() {
                            @Override
                            public void onFailure() {
                            }
                        })
                        .build()
                        .uploadAndParams();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request code is checked on its own. A grant continues the action TakePhotoUtil
        // asked permission for, and a denial, or an empty result array, shows a toast.
        if (requestCode == TakePhotoUtil.REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.takePhoto();
            } else {
                ToastUtil.showShort(this, "Permission Denied");
            }
        }
        if (requestCode == TakePhotoUtil.REQUEST_GALLERY) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.choosePhoto();
            } else {
                ToastUtil.showShort(this, "Permission Denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds the floating icon from the application context with desktop display on. Each call
     * builds a new window; when the switch is turned off, MainApplication.dismissFloat removes it.
     */
    private void FloatWindowInit() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.icon_launcher);
        FloatWindow.with(RainBow.getApplication())
                .setDesktopShow(true)
                .setView(imageView)
                .setMoveType(3)
                .setMoveStyle(500, new AccelerateInterpolator())
                .build();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //jump to main activity
                Intent intent = new Intent(AccountSettingActivity.this, MainFiveActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP avoids stacking a second MainFiveActivity when one is
                // already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(
                        AccountSettingActivity.this, 0, intent, 0);
                // Sending the PendingIntent starts MainFiveActivity; if it was cancelled, the same
                // Intent is started directly instead.
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * quit the current account
     */
    private void startLoginOut() {
        // An empty string is sent when no token is stored. Only the success callback is
        // registered, so a failed request leaves the user signed in with no message.
        String token = (String) SPUtils.get(this, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("user/login/out")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showShort(AccountSettingActivity.this, "用户已退出");
                        // Clears the stored session and profile keys; SWITCH_SUSPEND is not among
                        // them, so the floating-window setting survives signing out.
                        SPUtils.remove(AccountSettingActivity.this, CONFIG_COW.TOKEN);
                        SPUtils.remove(AccountSettingActivity.this, CONFIG_COW.USER_HEAD_IMG);
                        SPUtils.remove(AccountSettingActivity.this, CONFIG_COW.USER_NAME);
                        SPUtils.remove(AccountSettingActivity.this, CONFIG_COW.ISVIP);
                        // finish reads isRefreshMyInfo afterwards. If a profile edit already
                        // succeeded on this screen, this code is replaced by RESULT_REFRESH_CODE,
                        // so the caller sees 300 rather than 200.
                        setResult(RESULT_LOGOUT_CODE);
                        finish();
                    }
                })
                .build()
                .post();
    }

    /**
     * del the current account
     */
    private void startDelAccount() {
        String token = (String) SPUtils.get(this, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("user/login/del")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A response that fails to parse gives null, and then neither branch runs
                        // and nothing is shown.
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        // Only code 200 means the server deleted the account; any other code
                        // shows its message and keeps the user signed in.
                        if (baseBean != null && baseBean.code == 200) {
                            ToastUtil.showShort(AccountSettingActivity.this, "用户已注销");
                            SPUtils.remove(AccountSettingActivity.this, CONFIG_COW.TOKEN);
                            SPUtils.remove(AccountSettingActivity.this, CONFIG_COW.USER_HEAD_IMG);
                            SPUtils.remove(AccountSettingActivity.this, CONFIG_COW.USER_NAME);
                            SPUtils.remove(AccountSettingActivity.this, CONFIG_COW.ISVIP);
                            setResult(RESULT_LOGOUT_CODE);
                            finish();
                        } else if (baseBean != null) {
                            ToastUtil.showShort(AccountSettingActivity.this, baseBean.message);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // The account still exists: the session stays and the error is shown.
                        ToastUtil.showShort(AccountSettingActivity.this, msg);
                    }
                })
                .build()
                .post();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * report the changed user info to the caller: set here, as finishing hands the result over
     */
    @Override
    public void finish() {
        // Example: change sex, get success, press back. isRefreshMyInfo is true, so the caller
        // receives 300; with no edit, any result set earlier, such as 200 from logout, is kept.
        if (isRefreshMyInfo) {
            setResult(RESULT_REFRESH_CODE);
        }
        super.finish();
    }

    /**
     * get user information
     */
    private void getUserInfo() {
        String token = (String) SPUtils.get(this, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("user/info")
                .setParams("token", token)
                .setLoadingView(this)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                        // Only code 200 fills the fields; any other parsed code shows the server
                        // message, and a null parse leaves the defaults in place.
                        if (loginBean != null && loginBean.code == 200) {
                            LoginBean.LoginParamsBean loginData = loginBean.data;
                            Glide.with(AccountSettingActivity.this).load(loginData.portraitUrl).apply(options).into(settingUserTouxiang);
                            tvNickname.setText(loginData.name);
                            tv_sex.setText(SexUtils.getSexString(loginData.sex));
                            tv_mobile_no.setText(loginData.mobile);
                            // A value of 1 means bound. Any other value shows "未绑定", which is the
                            // text that lets onClick start the bind flow for that row.
                            if (loginBean.data.isWeiXinBinding == 1) {
                                tvWechatLogin.setText("已绑定");
                            } else {
                                tvWechatLogin.setText("未绑定");
                            }

                            if (loginBean.data.isQqBinding == 1) {
                                tvQqLogin.setText("已绑定");
                            } else {
                                tvQqLogin.setText("未绑定");
                            }


                        } else if (loginBean != null) {
                            ToastUtil.showShort(AccountSettingActivity.this, loginBean.message);
                        }

                    }
                })
                .build()
                .post();
    }

    /**
     * bind wechat
     *
     * @param openId
     * @param accessToken
     */
    private void bindWechat(String openId, String accessToken) {
        String token = (String) SPUtils.get(this, CONFIG_COW.TOKEN, "");
        // With no stored token the bind is refused before any request, and the user is asked to
        // sign in again.
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("user/bind/weixin")
                    .setParams("token", token)
                    .setParams("openId", openId)
                    .setParams("accessToken", accessToken)
                    .setLoadingView(this)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                            // Only code 200 flips the label to bound, which stops further taps on
                            // the row from starting sign-in again; other codes show the server
                            // message.
                            if (baseBean != null && baseBean.code == 200) {
                                ToastUtil.showShort(AccountSettingActivity.this, "绑定成功");
                                tvWechatLogin.setText("已绑定");
                            } else if (baseBean != null) {
                                ToastUtil.showShort(AccountSettingActivity.this, baseBean.message);
                            }
                        }
                    })
                    .build()
                    .post();

        } else {
            ToastUtil.showShort(this, "授权失败，请重新登录");
        }
    }

    /**
     * bind qq
     *
     * @param openId
     * @param accessToken
     */
    private void bindQQ(String openId, String accessToken) {
        String token = (String) SPUtils.get(this, CONFIG_COW.TOKEN, "");
        // Same token guard as bindWechat: an empty token skips the request and shows the
        // sign-in-again toast.
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("user/bind/qq")
                    .setParams("token", token)
                    .setParams("openId", openId)
                    .setParams("accessToken", accessToken)
                    .setLoadingView(this)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                            // On code 200 the QQ label switches to bound so the row stops starting
                            // sign-in; any other parsed code shows the server message and leaves
                            // the label unchanged.
                            if (baseBean != null && baseBean.code == 200) {
                                ToastUtil.showShort(AccountSettingActivity.this, "绑定成功");
                                tvQqLogin.setText("已绑定");
                            } else if (baseBean != null) {
                                ToastUtil.showShort(AccountSettingActivity.this, baseBean.message);
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            ToastUtil.showShort(this, "授权失败，请重新登录");
        }
    }



}
