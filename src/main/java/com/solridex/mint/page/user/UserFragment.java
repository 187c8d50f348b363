/*
 * Shows the signed-in user's profile page: a header with avatar, name, VIP state and invite code,
 * a scrolling notice strip, and a grid of entries that each open another page, dialog, store
 * listing or web page. onBindView looks up the views, fills the notice strip and registers this
 * fragment as the single click listener, whose onClick switch routes by view id. Each time the
 * page becomes visible it posts the stored token to user/info, redraws the header from the reply
 * and writes the user's values back to SPUtils. The isAgency field carries the reply's agency flag
 * into the click handler. When no token is stored, the parent IndexFragment is asked to log out
 * instead.
 */
package com.solridex.mint.page.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.activity.AccountSettingActivity;
import com.solridex.mint.activity.WebFiveActivity;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.AgencyIndexFragment;
import com.solridex.mint.fragment.BookMijiFragment;
import com.solridex.mint.fragment.ExhibitionFragment;
import com.solridex.mint.fragment.MyCollectionFragment;
import com.solridex.mint.fragment.SuggestionsFragment;
import com.solridex.mint.fragment.UserKeListFragment;
import com.solridex.mint.fragment.WebViewFragment;
import com.solridex.mint.model.LoginBean;
import com.solridex.mint.page.index.IndexFragment;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.widget.ConfirmDialog;
import com.solridex.mint.widget.GlideCircleWithBorder;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */

public class UserFragment extends RainBowDelagate implements View.OnClickListener {

    /**
     * Passes an empty Bundle, so the fragment takes no arguments but still has a non-null
     * arguments bundle.
     */
    public static UserFragment newInstance() {
        Bundle bundle = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        // Every id that assignViews looks up must exist in this layout, or findViewById returns
        // null and later setters fail.
        return R.layout.fragment_usercenter;
    }

    private ViewFlipper vf;
    private LinearLayout lt_vip, ltUserRecord, ltMyCousers, ltMyCollects, ltMyRecord, lt_help_agency;
    private LinearLayout lt_business_cooperation, lt_setting, lt_help, lt_agency, lt_grade, ltContactService, lt_edit_info
            , lt_private, lt_user_xieyi;
    private ImageView imgHead, img_setting;
    private TextView tvName, tv_vip_time, tv_agency_code, tv_vip_sign;
    private VerticalTextview sctv;
    private RelativeLayout rltOpenVip, rlt_user;
    /**
     * Built in initData and applied to each avatar load in reGetUserInfo, so initData must run
     * before the first user/info reply arrives.
     */
    private RequestOptions options;
    /**
     * Stays 0 until a successful user/info reply copies the agency flag here. Only the value 1
     * changes where the lt_help_agency entry leads.
     */
    private int isAgency = 0;
    private FrameLayout flt_vip_time;

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The order is required: initData adds rows to vf and initListener calls setters on the
        // view fields, so both need assignViews to have filled those fields first or they throw
        // NullPointerException.
        assignViews(rootView);
        initData();
        initListener();
    }

    private void initData() {
        // Crops the avatar to a circle with a 2-wide white border; the placeholder shows while
        // loading and stays if no image loads.
        options = RequestOptions
                .bitmapTransform(new GlideCircleWithBorder(2, _mActivity.getResources().getColor(R.color.white)))
                .placeholder(R.mipmap.ic_love);


        //滚动公告
        List<String> textList = new ArrayList<>();
        // The 50 notice rows are generated on the device, not fetched. Each name is built as a
        // fixed prefix, one result of getRandomJianHan(1), "***", then another, and each row is
        // inflated without a parent before being added to the flipper.
        int count = 50;
        for (int i = 0; i < count; i++) {
            String strName = "用户" + CommonUtils.getRandomJianHan(1) + "***" + CommonUtils.getRandomJianHan(1);
            View view = View.inflate(_mActivity, R.layout.notice_item, null);
            TextView tv = view.findViewById(R.id.tv_username);
            tv.setText(strName);
            vf.addView(view);
        }
    }


    /**
     * All entries registered here go to onClick; lt_show gets its listener in assignViews instead,
     * since it is not kept in a field.
     */
    private void initListener() {
        lt_vip.setOnClickListener(UserFragment.this);
        rlt_user.setOnClickListener(UserFragment.this);
        lt_help.setOnClickListener(UserFragment.this);
        lt_business_cooperation.setOnClickListener(UserFragment.this);
        lt_setting.setOnClickListener(UserFragment.this);
        lt_grade.setOnClickListener(UserFragment.this);
        lt_agency.setOnClickListener(UserFragment.this);
        lt_help_agency.setOnClickListener(UserFragment.this);
        lt_edit_info.setOnClickListener(UserFragment.this);
        rltOpenVip.setOnClickListener(UserFragment.this);
        ltMyCousers.setOnClickListener(UserFragment.this);
        ltMyCollects.setOnClickListener(UserFragment.this);
        img_setting.setOnClickListener(UserFragment.this);
        ltMyRecord.setOnClickListener(UserFragment.this);
        ltContactService.setOnClickListener(UserFragment.this);
        lt_private.setOnClickListener(UserFragment.this);
        lt_user_xieyi.setOnClickListener(UserFragment.this);
    }


    @Override
    public void onClick(View v) {
        // Several ids share one branch by falling through, for example lt_vip and rlt_open_vip
        // both open OpenVipFragment; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.lt_vip:
            case R.id.rlt_open_vip://开通会员
                _mActivity.start(OpenVipFragment.newInstance());
                break;
            case R.id.lt_grade://给个好评: this app's page in the store
                // Opens this app's own store listing through a market: URI. If no installed app
                // handles that scheme, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _mActivity.getPackageName())));
                break;
            case R.id.lt_show://展示馆
                _mActivity.start(ExhibitionFragment.newInstance(1));
                break;
            case R.id.lt_contact_service://联系客服
                // Read at click time from SPUtils with an empty default; this stored value, not
                // the text shown in the dialog, is what the confirm button copies.
                String wechat = (String) SPUtils.get(_mActivity, CONFIG_COW.WECHAT, "");
                new ConfirmDialog(_mActivity,
                        "客服QQ：10000001",
                        new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirm(String input) {
                                // The anonymous listener captures wechat, so the local must stay
                                // effectively final.
                                CommonUtils.copy(wechat);
                                ToastUtil.showShort(_mActivity, "复制成功");
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, "").setBtn_ConfirmText("复制");
                break;
            case R.id.lt_my_cousers:
                _mActivity.start(UserKeListFragment.newInstance());
                break;
            case R.id.lt_my_collects:
                // MyCollectionFragment serves both collections (1) here and reading history (2)
                // below; the int picks which list it shows.
                _mActivity.start(MyCollectionFragment.newInstance(1));
                break;
            case R.id.lt_my_record://阅读记录
                _mActivity.start(MyCollectionFragment.newInstance(2));
                break;
            case R.id.lt_help: //帮助
                // The empty first argument, the fixed page address, the title and the trailing 1
                // go to WebViewFragment as they are.
                _mActivity.start(WebViewFragment.newInstance("", "http://static.appvendor.example/help/help02.html", "使用帮助",1));
                break;
            case R.id.lt_agency://提交意见
                _mActivity.start(new SuggestionsFragment());
                break;
            case R.id.lt_setting://跳个人信息
            case R.id.img_setting:
            case R.id.rlt_user:
            case R.id.lt_edit_info:
                // Four entries (settings row, settings icon, user header and edit-info row) fall
                // through to this one account settings screen.
                AccountSettingActivity.Launcher(_mActivity);
                break;
            case R.id.lt_help_agency://如何代理
                // An agent (isAgency from user/info) gets the agency home instead.
                if (isAgency == 1) {
                    _mActivity.start(AgencyIndexFragment.newInstance());
                    break;
                }
                // Reached when isAgency is 0 or any value other than 1, including before the first
                // user/info reply has set it.
                _mActivity.start(BookMijiFragment.newInstance());
                break;
            case R.id.lt_business_cooperation://加入我们
                new ConfirmDialog(_mActivity,
                        "如果想加入我们，有意向合作者，贵请来信咨询详谈，邮箱：contact@appvendor.example",
                        new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirm(String input) {
                                // Copies the same mail address that the dialog text shows.
                                CommonUtils.copy("contact@appvendor.example");
                                ToastUtil.showShort(_mActivity, "复制成功");
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, "").setBtn_ConfirmText("复制邮箱");
                break;
            case R.id.lt_private: //隐私政策
                // The privacy policy and user agreement open in WebFiveActivity with a fixed
                // address and title, unlike help, which uses WebViewFragment.
                WebFiveActivity.Launch(_mActivity,"http://qaq.appvendor.example/protocol/info/386974208512133","隐私政策");
                break;
            case R.id.lt_user_xieyi: //用户协议
                WebFiveActivity.Launch(_mActivity,"http://qaq.appvendor.example/protocol/info/386974442455224","用户协议");
                break;
        }
    }

    private void assignViews(@NonNull View rootView) {
        sctv = rootView.findViewById(R.id.sctv);
        vf = rootView.findViewById(R.id.marquee_view);
        // Makes the flipper see-through so the layout behind the notice rows shows.
        vf.setBackgroundColor(getResources().getColor(R.color.transparent));
        tv_agency_code = rootView.findViewById(R.id.tv_agency_code);
        rlt_user = rootView.findViewById(R.id.rlt_user);
        tv_vip_sign = rootView.findViewById(R.id.tv_vip_sign);
        flt_vip_time = rootView.findViewById(R.id.flt_vip_time);
        lt_vip = rootView.findViewById(R.id.lt_vip);
        imgHead = rootView.findViewById(R.id.img_head);
        tvName = rootView.findViewById(R.id.tv_name);
        tv_vip_time = rootView.findViewById(R.id.tv_vip_time);
        ltUserRecord = rootView.findViewById(R.id.lt_user_record);
        ltMyCousers = rootView.findViewById(R.id.lt_my_cousers);
        ltMyCollects = rootView.findViewById(R.id.lt_my_collects);
        ltMyRecord = rootView.findViewById(R.id.lt_my_record);
        lt_help_agency = rootView.findViewById(R.id.lt_help_agency);
        lt_private = rootView.findViewById(R.id.lt_private);
        lt_user_xieyi = rootView.findViewById(R.id.lt_user_xieyi);
        img_setting = rootView.findViewById(R.id.img_setting);
        // lt_show has no field; its listener is set here so that onClick's lt_show case is
        // reachable.
        rootView.findViewById(R.id.lt_show).setOnClickListener(this);
        lt_business_cooperation = rootView.findViewById(R.id.lt_business_cooperation);
        lt_setting = rootView.findViewById(R.id.lt_setting);
        lt_grade = rootView.findViewById(R.id.lt_grade);
        lt_agency = rootView.findViewById(R.id.lt_agency);
        ltContactService = rootView.findViewById(R.id.lt_contact_service);
        rltOpenVip = rootView.findViewById(R.id.rlt_open_vip);
        lt_edit_info = rootView.findViewById(R.id.lt_edit_info);
        lt_help = rootView.findViewById(R.id.lt_help);
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Adds nothing to the base class; the data load runs in onSupportVisible, not here.
        super.onLazyInitView(savedInstanceState);

    }

    /**
     * 获取用户信息
     */
    private void reGetUserInfo() {
        // An empty token, including a missing one that falls back to the empty default, skips the
        // request and takes the logout branch below.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            // Posts the token with a loading view on the host activity. Only a success callback is
            // registered, so a failed request leaves the header as it was.
            RestClient.builder()
                    .setUrl("user/info")
                    .setParams("token", token)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // A reply that parses to null is dropped without any message or UI
                            // change.
                            GSONUtil<LoginBean> gsonUtil = new GSONUtil<>();
                            LoginBean loginBean = gsonUtil.JsonStrToObject(response, LoginBean.class);
                            if (loginBean != null) {
                                // Code 200 means the data block is valid; any other code goes to
                                // CommonUtils.LogOut together with that code, followed by a toast
                                // of the server message.
                                if (loginBean.code == 200) {
                                    LoginBean.LoginParamsBean loginParamsBean = loginBean.data;
                                    // Glide is tied to the host activity, and the result is
                                    // cropped with the options built in initData.
                                    Glide.with(UserFragment.this._mActivity)
                                            .load(loginParamsBean.portraitUrl)
                                            .apply(options)
                                            .into(imgHead);
                                    // With vip 1 the expiry text is padded with spaces on both
                                    // sides, e.g. vipTime "2030-01-01" shows as "
                                    // VIP：2030-01-01到期   "; any other value hides the frame and
                                    // the time text.
                                    if (loginParamsBean.vip == 1) {
                                        tv_vip_time.setVisibility(View.VISIBLE);
                                        flt_vip_time.setVisibility(View.VISIBLE);
                                        tv_vip_sign.setVisibility(View.VISIBLE);
                                        tv_vip_time.setText("   VIP：" + loginParamsBean.vipTime + "到期   ");
                                    } else {
                                        flt_vip_time.setVisibility(View.GONE);
                                        tv_vip_time.setVisibility(View.GONE);
                                    }
                                    tvName.setText(loginParamsBean.name);

                                    // The name and avatar address are stored only when non-empty,
                                    // so a blank reply keeps the earlier stored values; vip and
                                    // agency below are stored every time.
                                    if (!TextUtils.isEmpty(loginParamsBean.name)) {
                                        SPUtils.put(UserFragment.this._mActivity, CONFIG_COW.USER_NAME, loginParamsBean.name);
                                    }
                                    if (!TextUtils.isEmpty(loginParamsBean.portraitUrl)) {
                                        SPUtils.put(UserFragment.this._mActivity, CONFIG_COW.USER_HEAD_IMG, loginParamsBean.portraitUrl);
                                    }

                                    SPUtils.put(UserFragment.this._mActivity, CONFIG_COW.ISVIP, loginParamsBean.vip);
                                    SPUtils.put(UserFragment.this._mActivity, CONFIG_COW.ISAGENCY, loginParamsBean.agency);
                                    // Updates the flag that onClick reads for the lt_help_agency
                                    // entry.
                                    isAgency = loginParamsBean.agency;
                                    // A null invite code leaves both the stored code and the label
                                    // text unchanged from any earlier reply.
                                    if (loginParamsBean.agencyCode != null) {
                                        SPUtils.put(UserFragment.this._mActivity, CONFIG_COW.AGENCY_CODE, loginParamsBean.agencyCode);
                                        tv_agency_code.setText("邀请码："+loginParamsBean.agencyCode);
                                    }
                                    if (loginParamsBean.moneyPicUrl != null) {
                                        SPUtils.put(UserFragment.this._mActivity, CONFIG_COW.INCOME_CODE_URL, loginParamsBean.moneyPicUrl);
                                    }
                                } else {
                                    CommonUtils.LogOut(UserFragment.this, loginBean.code);
                                    ToastUtil.showShort(_mActivity, loginBean.message);
                                }
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            // A null parent skips the call; a parent of any type other than IndexFragment makes
            // this cast throw ClassCastException.
            IndexFragment mainFragment = (IndexFragment) getParentFragment();
            if (mainFragment != null) {
                mainFragment.LogoutSuccess();
            }
        }
    }

    @Override
    public void onResume() {
        // Only delegates; refreshing is done in onSupportVisible.
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only delegates; visibility changes are handled through onSupportVisible.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Refetches on every show, so the header matches the server's latest user data each time
        // the page appears, and the loading view shows each time.
        reGetUserInfo();
    }

}
