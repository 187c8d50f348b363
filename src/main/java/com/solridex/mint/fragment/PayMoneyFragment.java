/*
 * Takes an existing order to payment. The caller passes the order id, price, title and order type,
 * and the user picks WeChat or Alipay. The buy button asks the server to create a payment for that
 * order and method. The server's data string then goes either to the WeChat wrapper or to the
 * Alipay SDK on a worker thread, whose result comes back through a Handler. Both success paths end
 * in the same dialog offering a mentor WeChat ID, after which the page reports result code 200 to
 * its caller and closes. The chosen method lives in one field shared by the selector, the request
 * and the response branch.
 */
package com.solridex.mint.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.alipay.PayResult;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.DataStringBean;
import com.solridex.mint.page.user.LoginViewFragment;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.widget.ConfirmDialog;
import com.solridex.mint.wxpay.WxPay;

/**
 * 支付
 */
public class PayMoneyFragment extends RainBowDelagate implements View.OnClickListener {

    private TextView course_title, orderPrice;
    private RelativeLayout payorderWechatRl, payorderAlipayRl;
    private ImageView imgWechat, wxIv;
    private ImageView imgAlipay, zfbIv;
    private Button btBuy;
    /**
     * Chosen payment method: 1 means WeChat and 2 means Alipay, matching the branches in onClick
     * and startPay. It is sent as payType, so WeChat is the method used if the user never taps a
     * row.
     */
    private int type = 1;
    private TextView tv_pay_name;

    /**
     * Filled from the arguments in onBindView. The price is only displayed and is not part of the
     * payment request; the server works from orderId.
     */
    private String orderId, price;
    private String title;
    /**
     * The values 2 and 3 change the name label in onBindView, and the value is also sent to the
     * server as orderType.
     */
    private int orderType;

    @Override
    public Object setLayout() {
        return R.layout.fragment_pay;
    }


    /**
     * Message codes for mHandler. SDK_PAY_FLAG messages carry the raw Alipay result string in obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the SDK's result string, and only its status code is used
                    // here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText(_mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only a confirmed success leads to the WeChat dialog and closing the
                        // page. The pending status (8000) and every other status show a toast and
                        // leave the user on this page.
                        CopyWechatDialog();
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        Toast.makeText(_mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(_mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object was posted with this code, joined to the label as
                    // text.
                    Toast.makeText(_mActivity, "账户检验结果：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    private void findViews(View view){
        course_title = view.findViewById(R.id.course_title);
        orderPrice = view.findViewById(R.id.order_price);
        payorderWechatRl = view.findViewById(R.id.payorder_wechat_rl);
        imgWechat = view.findViewById(R.id.img_wechat);
        wxIv = view.findViewById(R.id.wx_iv);
        payorderAlipayRl = view.findViewById(R.id.payorder_alipay_rl);
        imgAlipay = view.findViewById(R.id.img_alipay);
        zfbIv = view.findViewById(R.id.zfb_iv);

        btBuy = view.findViewById(R.id.bt_buy);
        tv_pay_name = view.findViewById(R.id.tv_pay_name);
    }
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        findViews(rootView);

        setTopbar(rootView, "支付订单");

        // These reads assume the fragment was made by newInstance, which sets the arguments under
        // these same keys.
        orderId = getArguments().getString("orderId");
        price = getArguments().getString("price");
        title = getArguments().getString("title");
        orderType = getArguments().getInt("orderType");

        course_title.setText(title);
        // The price string is shown as given with a yuan sign in front; for example "99.00"
        // becomes "￥99.00", with no number formatting.
        orderPrice.setText("￥" + price);

        payorderWechatRl.setOnClickListener(this);
        payorderAlipayRl.setOnClickListener(this);
        btBuy.setOnClickListener(this);

        // Any other order type keeps the label text from the layout.
        if (orderType == 2) {
            tv_pay_name.setText("课程名称");
        } else if (orderType == 3) {
            tv_pay_name.setText("恋爱话术");
        }
    }

    /**
     * Packs the four values under the keys onBindView reads. orderType is stored as an int, so a
     * bundle without it would read back as 0.
     */
    public static PayMoneyFragment newInstance(String orderId, String price, String title, int orderType) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("price", price);
        bundle.putString("title", title);
        bundle.putInt("orderType", orderType);
        PayMoneyFragment fragment = new PayMoneyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payorder_wechat_rl:
                // Icons are swapped only when the choice changes. For example, tapping Alipay
                // while type is 1 turns its icon red and the WeChat icon black, and sets type to
                // 2; tapping Alipay again does nothing.
                if (type != 1) {
                    wxIv.setImageResource(R.drawable.setting_select_red);
                    zfbIv.setImageResource(R.drawable.setting_default_black);
                    type = 1;
                }
                break;
            case R.id.payorder_alipay_rl:
                if (type != 2) {
                    wxIv.setImageResource(R.drawable.setting_default_black);
                    zfbIv.setImageResource(R.drawable.setting_select_red);
                    type = 2;
                }
                break;
            case R.id.bt_buy:
                // Payment uses whatever method type holds at the moment of the tap.
                startPay();
                break;
        }
    }


    /**
     * 支付宝支付业务
     */
    private void aliPay(final String payInfo) {
        // PayTask.pay waits until the Alipay flow finishes, so it runs on a new thread. Its result
        // is passed back through mHandler instead of touching views from here.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(_mActivity);

                String resultTrue = alipay.pay(payInfo, true);

                // The what code tells handleMessage how to read obj, which here is the raw result
                // string.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = resultTrue;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void startPay(){
        // The stored login token. An empty string means not logged in, and the user is sent to the
        // login page instead of a request being made.
        final String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            // Asks the server to create a payment for this order with the chosen method. The data
            // field of the response carries what the chosen payment SDK needs.
            RestClient.builder()
                    .setUrl("payment/createPayment")
                    .setParams("token", token)
                    .setParams("id", orderId)
                    .setParams("payType", type)
                    .setParams("orderType", orderType)
                    .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // A response that fails to parse gives null and is dropped without any
                            // message.
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            if (dataStringBean != null && dataStringBean.code == 200) {
                                // type decides which SDK receives data: 1 hands it to WxPay, and 2
                                // passes it to the Alipay worker thread.
                                if (type == 1) {
                                    WxPay.OnWxPayListener onWxPayListener = new WxPay.OnWxPayListener() {
                                        @Override
                                        public void onSuccess() {
                                            ToastUtil.showShort(_mActivity, "支付成功");
                                            CopyWechatDialog();
                                        }

                                        @Override
                                        public void onFailed(String message) {
                                            // Shows the SDK's own message when it gives one,
                                            // otherwise a generic failure text.
                                            if (!TextUtils.isEmpty(message)) {
                                                ToastUtil.show(_mActivity, message, 500);
                                            } else {
                                                ToastUtil.show(_mActivity, "支付失败", 500);
                                            }
                                        }
                                    };
                                    WxPay wxPay = new WxPay(_mActivity, dataStringBean.data, onWxPayListener);
                                    wxPay.sendPayReq();
                                }
                                else if (type == 2) {
                                    aliPay(dataStringBean.data);
                                }
                            } else if (dataStringBean != null) {
                                // Other codes go first to CommonUtils.LogOut together with the
                                // code, and then the server's message is shown.
                                CommonUtils.LogOut(PayMoneyFragment.this, dataStringBean.code);
                                ToastUtil.showShort(_mActivity, dataStringBean.message);
                            }
                        }
                    })
                    .build().post();
        }
        else {
            ToastUtil.showShort(_mActivity, "未登录，请登录后购买");
            // Opens the login page on top, leaving this page underneath so the user can come back
            // and pay.
            _mActivity.start(LoginViewFragment.newInstance());
        }
    }

    private void CopyWechatDialog() {
        // If no WeChat ID is stored, no dialog appears: the result is reported and the page closes
        // at once.
        String wechat = (String) SPUtils.get(getActivity(), CONFIG_COW.WECHAT, "");
        if (!TextUtils.isEmpty(wechat)) {
            // Confirm copies the ID and shows a toast. Confirm and cancel both report result 200
            // with an empty bundle and close the page, so the caller sees the same result either
            // way.
            new ConfirmDialog(getActivity(),
                    "添加导师微信：" + wechat + "，免费为你情感答疑。",
                    new ConfirmDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirm(String text) {
                            CommonUtils.copy(wechat);
                            ToastUtil.showShort(getActivity(), "复制成功");
                            setFragmentResult(200, new Bundle());
                            pop();
                        }

                        @Override
                        public void onCancel() {
                            setFragmentResult(200, new Bundle());
                            pop();
                        }
                    }, "").setBtn_ConfirmText("复制微信号");
        } else {
            setFragmentResult(200, new Bundle());
            pop();
        }
    }
}
