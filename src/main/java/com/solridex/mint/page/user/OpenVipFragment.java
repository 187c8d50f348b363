/*
 * Lists membership plans in a three-column grid, lets the user pick one, and pays for it with
 * WeChat Pay or Alipay. Plans load from "rights/list". The first plan is preselected into
 * memberEquityId and payPrice, and a tap on a grid item overwrites both. The open buttons show a
 * pay-type selector that sets type and calls startPay. startPay posts to "payment/createPayment"
 * and passes the returned data string to the matching payment SDK. Alipay results come back from a
 * worker thread through mHandler, and success paths call CopyWechatDialog.
 */
package com.solridex.mint.page.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.timer.DateUtils;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.adapter.MemberTypeAdapter;
import com.solridex.mint.alipay.PayResult;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.DataStringBean;
import com.solridex.mint.model.MemberListBean;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.DensityUtil;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.widget.ModelDialog;
import com.solridex.mint.widget.MyRecyclerView;
import com.solridex.mint.widget.PaySelectorDailog;
import com.solridex.mint.widget.PaySuccessDialog;
import com.solridex.mint.wxpay.WxPay;

import java.util.ArrayList;
import java.util.List;

public class OpenVipFragment extends RainBowDelagate implements View.OnClickListener {
  /**
   * Plan list handed to the adapter at bind time; getMemberList refills this same list rather than
   * replacing the reference.
   */
  private List<MemberListBean> data = new ArrayList<>();
  private ImageView imgVipLogo, img_vip_function, img_back, imgAlipay, imgWechat, wxIv, zfbIv;
  private RelativeLayout payorderAlipayRl, payorderWechatRl;
  private MyRecyclerView recyclerView;
  private MemberTypeAdapter memberTypeAdapter;
  private LinearLayout lt_vip_function;
  private Button btOpen, bt_activation_code;
  private TextView tv_member_explain, tv_open_member_num;
  private double payPrice;
  /**
   * Selected payment channel: 1 means WeChat Pay and 2 means Alipay; startPay sends it as payType
   * and branches on it to choose the SDK.
   */
  private int type = 1;
  private LinearLayout ltContent;
  /**
   * Stays null until plans load or an item is tapped; the open buttons check it before any payment
   * starts.
   */
  private String memberEquityId;


  public static OpenVipFragment newInstance() {

    Bundle b = new Bundle();
    OpenVipFragment fragment = new OpenVipFragment();
    fragment.setArguments(b);
    return fragment;
  }


  @Override
  public Object setLayout() {
    return R.layout.fragment_open_member;
  }


  @Override
  public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
    setTopbar(view, "我的特权");
    // The request is asynchronous; its callback fills data and refreshes memberTypeAdapter, which
    // is created a few lines below.
    getMemberList();
    assignViews(view);
    onClickListener();
    memberTypeAdapter = new MemberTypeAdapter(data);
    recyclerView.setAdapter(memberTypeAdapter);
    recyclerView.setNestedScrollingEnabled(false);
    // Three columns stacked vertically; nested scrolling is turned off so the grid does not take
    // part in its parent's nested scrolling.
    GridLayoutManager manager = new GridLayoutManager(_mActivity, 3);
    manager.setOrientation(GridLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(manager);
    memberTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Marks the tapped item and copies its id and price into the selection that startPay and
        // PayDialog read.
        memberTypeAdapter.setItemChecked(position);
        memberEquityId = memberTypeAdapter.getData().get(position).id;
        payPrice =  memberTypeAdapter.getData().get(position).price;
      }
    });
    // The key is today's date plus "member", so one number is kept per calendar day; the default 0
    // means nothing is stored yet for today.
    int member = (int) SPUtils.get(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "member", 0);
    if (member == 0) {
      // Math.random() is in [0, 1), so the result is in [100, 10100) and truncates to 100 through
      // 10099, for example 0.5 gives 5100.
      member = (int) (Math.random() * 10000 + 100);
      SPUtils.put(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "member", member);
    }
    // Wraps the number in a font tag so Html.fromHtml renders only the count in the accent colour.
    String text = "<font color='#FF6BA4'>" + "" + member + "" + "</font>";
    tv_open_member_num.setText(Html.fromHtml("已有" + text + "人开通恋爱聊天话术会员，带你聊妹带你飞"));
  }

  private void onClickListener() {
    payorderAlipayRl.setOnClickListener(this);
    payorderWechatRl.setOnClickListener(this);
    btOpen.setOnClickListener(this);
    bt_activation_code.setOnClickListener(this);
    img_back.setOnClickListener(this);
  }


  private void assignViews(View view) {
    img_back = view.findViewById(R.id.img_back);
    lt_vip_function = view.findViewById(R.id.lt_vip_function);
    ltContent = view.findViewById(R.id.lt_content);
    imgVipLogo = view.findViewById(R.id.img_vip_logo);
    img_vip_function = view.findViewById(R.id.img_vip_function);
    recyclerView = view.findViewById(R.id.recyclerView);
    payorderAlipayRl = view.findViewById(R.id.payorder_alipay_rl);
    imgAlipay = view.findViewById(R.id.img_alipay);
    zfbIv = view.findViewById(R.id.zfb_iv);
    payorderWechatRl = view.findViewById(R.id.payorder_wechat_rl);
    imgWechat = view.findViewById(R.id.img_wechat);
    wxIv = view.findViewById(R.id.wx_iv);
    btOpen = view.findViewById(R.id.bt_open);
    tv_member_explain = view.findViewById(R.id.tv_member_explain);
    bt_activation_code = view.findViewById(R.id.bt_activation_code);
    tv_open_member_num = view.findViewById(R.id.tv_open_member_num);
    // Height scales with screen width at 996/750, with the multiply done before the integer
    // divide; a 1080 px screen gives 1080 * 996 / 750 = 1434 px.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
         DensityUtil.getScreenWidth(getContext()) * 996 / 750);
    lt_vip_function.setLayoutParams(layoutParams);
  }


  private void getMemberList() {
    RestClient.builder()
         .setUrl("rights/list")
         .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
         .success(new ISuccess() {
           @Override
           public void onSuccess(String response) {
             MemberListBean entity = new GSONUtil<MemberListBean>().JsonStrToObject(response, MemberListBean.class);
             // Only a parsed body with code 200 changes the list; a failed parse or any other code
             // leaves the current plans and selection as they are.
             if (entity != null && entity.code == 200) {
               // Removing the list from itself empties it, so the same instance is refilled in
               // place.
               data.removeAll(data);
               data.addAll(entity.data);
               // Preselects the first plan so paying works without a tap; an empty response keeps
               // whatever selection was there before.
               if (data.size() > 0) {
                 memberEquityId = data.get(0).id;
                 payPrice = data.get(0).price;
               }
               memberTypeAdapter.setInitData();
               memberTypeAdapter.notifyDataSetChanged();
             }
           }
         })
         .build()
         .get();
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_back:
        pop();
        break;
      case R.id.bt_open:
      case R.id.bt_activation_code:
        // Both buttons share one path, and a plan must be selected first; the dialog callbacks fix
        // type before startPay reads it.
        if (!TextUtils.isEmpty(memberEquityId)) {
          new PaySelectorDailog(_mActivity, new PaySelectorDailog.OnDialogPayTypeSelect() {

            @Override
            public void onWxPay() {
              type = 1;
              startPay();

            }

            @Override
            public void onAliPay() {
              type = 2;
              startPay();
            }
          });} else {
            ToastUtil.showShort(_mActivity, "请选择会员权益");
          }
        break;
      case R.id.payorder_alipay_rl:
        // Only swaps the check icons when the channel actually changes. These ids are also the
        // rows in PayDialog's layout, which registers this fragment as their listener.
        if (type != 2) {
          wxIv.setImageResource(R.drawable.setting_default_black);
          zfbIv.setImageResource(R.drawable.setting_select_red);
          type = 2;
        }
        break;
      case R.id.payorder_wechat_rl:
        if (type != 1) {
          wxIv.setImageResource(R.drawable.setting_select_red);
          zfbIv.setImageResource(R.drawable.setting_default_black);
          type = 1;
        }
        break;
    }

  }

  private void startPay() {
    // An empty token counts as logged out, so no order is created and the login page opens
    // instead.
    String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
    if (!TextUtils.isEmpty(token)) {
      RestClient.builder()
           .setUrl("payment/createPayment")
           .setParams("token", token)
           .setParams("id", memberEquityId)
           .setParams("payType", type)
           .setParams("orderType", 1)
           .setParams("channelName", getString(R.string.channel))
           .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
           .setLoadingView(_mActivity)
           .success(new ISuccess() {
             @Override
             public void onSuccess(String response) {
               DataStringBean entity = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
               // With code 200, entity.data is the payment payload passed to the SDK. Another code
               // goes to CommonUtils.LogOut and its message is shown, while a null parse does
               // nothing.
               if (entity != null && entity.code == 200) {
                 if (type == 1) {
                   WxPay wxPay = new WxPay(_mActivity, entity.data, new WxPay.OnWxPayListener() {
                     @Override
                     public void onSuccess() {
                       ToastUtil.showShort(_mActivity, "支付成功");
                       // Success uses dialog type 2, the purchase title.
                       CopyWechatDialog(2);
                     }

                     @Override
                     public void onFailed(String msg) {
                       if (!TextUtils.isEmpty(msg)) {
                         ToastUtil.show(_mActivity, msg, 500);
                       } else {
                         ToastUtil.show(_mActivity, "支付失败", 500);
                       }
                     }
                   });
                   wxPay.sendPayReq();
                 } else if (type == 2) {
                   aliPay(entity.data);
                 }
               } else if (entity != null) {
                 CommonUtils.LogOut(OpenVipFragment.this, entity.code);
                 ToastUtil.showShort(_mActivity, entity.message);
               }
             }
           })
           .build()
           .post();
    } else {
      ToastUtil.showShort(_mActivity, "尚未登录，请登录后购买");
      _mActivity.start(LoginViewFragment.newInstance());
    }
  }

  private static final int SDK_PAY_FLAG = 1;
  private static final int SDK_CHECK_FLAG = 2;

  /**
   * Alipay payment is started from here with the order string returned by the server.
   */
  private void aliPay(final String payInfo) {
    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        PayTask alipay = new PayTask(_mActivity);
        String result = alipay.pay(payInfo, true);
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        mHandler.sendMessage(msg);
      }
    };
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          PayResult payResult = new PayResult((String) msg.obj);
          String resultInfo = payResult.getResultStatus();
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultInfo, "9000")) {
            Toast.makeText(_mActivity, "支付成功", Toast.LENGTH_SHORT).show();
            CopyWechatDialog(2);
          } else if (TextUtils.equals(resultInfo, "8000")) {
            Toast.makeText(_mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
            pop();
          } else {
            Toast.makeText(_mActivity, "支付失败", Toast.LENGTH_SHORT).show();
          }
          break;
        }
        // Shows msg.obj after a fixed label.
        case SDK_CHECK_FLAG: {
          Toast.makeText(_mActivity, "账户检验结果：" + msg.obj, Toast.LENGTH_SHORT).show();
          break;
        }
        default:
          break;
      }
    }
  };

  private void CopyWechatDialog(final int dialogType) {
    // Both values come from SPUtils with an empty default; an empty WeChat id skips building the
    // dialog.
    final String wechat = (String) SPUtils.get(getActivity(), CONFIG_COW.WECHAT, "");
    String content = (String) SPUtils.get(getActivity(), CONFIG_COW.PAY_SUCCESS_MSG, "");
    if (!TextUtils.isEmpty(wechat)) {
      // Confirm copies the WeChat id and leaves the page, and cancel just leaves the page.
      PaySuccessDialog mCusDialog = new PaySuccessDialog(getActivity(), "添加导师微信：" + wechat + "，免费为你情感答疑。",
           new PaySuccessDialog.OnConfirmClickListener() {
             @Override
             public void onConfirm(String msg) {
               CommonUtils.copy(wechat);
               ToastUtil.showShort(getActivity(), "复制成功");
               pop();
             }

             @Override
             public void onCancel() {
               pop();
             }
           });
      mCusDialog.setBtn_ConfirmText("复制微信号");
      // 1 gives the activation title and 2 the purchase title; any other value keeps the dialog's
      // own title.
      if (dialogType == 1) {
        mCusDialog.setTitle("会员激活成功");
      } else if (dialogType == 2) {
        mCusDialog.setTitle("会员开通成功");
      }
    }

  }


  @Override
  public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    super.onFragmentResult(requestCode, resultCode, data);
    // Only this request and result pair leads to the activation variant of the dialog.
    if (requestCode == 100 && resultCode == 200) {
      CopyWechatDialog(1);
    }
  }

  /**
   * Builds a pay dialog that shows the current payPrice.
   */
  private void PayDialog() {
    ModelDialog modelDialog = new ModelDialog(getActivity(), R.layout.layout_pay_dialog, R.style.normal_theme_dialog);
    RelativeLayout wechat = modelDialog.findViewById(R.id.payorder_wechat_rl);
    RelativeLayout alipay = modelDialog.findViewById(R.id.payorder_alipay_rl);
    TextView tv_pay_price = modelDialog.findViewById(R.id.tv_pay_price);
    // Uses whatever price is selected when the dialog is built, so it does not update if the
    // selection changes later.
    tv_pay_price.setText("应付：￥" + payPrice);
    // The rows reuse the page's view ids, so their clicks go through onClick's channel-toggle
    // cases.
    alipay.setOnClickListener(this);
    wechat.setOnClickListener(this);
    modelDialog.show();
  }
}
