/*
 * Binds withdrawal records: the date, the status text and the amount, plus a payment-proof image
 * that is visible only for applyStatus 1. All image loads share one options object set up in the
 * constructor.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.CashRecordBean;

import java.util.List;

/**
 * 提现记录列表适配器
 */
public class CashRecordListAdapter extends BaseQuickAdapter<CashRecordBean.CashRecoed, BaseViewHolder> {


    private RequestOptions options;

    public CashRecordListAdapter(@Nullable List<CashRecordBean.CashRecoed> data) {
        super(R.layout.layout_cash_record_item, data);
        options = RequestOptions.bitmapTransform(new RoundedCorners(5))
                .placeholder(R.color.transparent);
        // These calls change the same options object in place. As a result, icon_null_default is
        // used for null URLs, for failed loads and while loading, and it replaces the transparent
        // placeholder set above.
        options.fallback(R.drawable.icon_null_default);
        options.error(R.drawable.icon_null_default);
        options.placeholder(R.drawable.icon_null_default);
    }


    @Override
    protected void convert(BaseViewHolder helper, CashRecordBean.CashRecoed item) {
        helper.setText(R.id.tv_cash_date, item.createTimeStr);
        helper.setText(R.id.tv_status, item.applyStatusStr);
        helper.setText(R.id.tv_cash, "￥" + item.money);
        // Only an applyStatus of 1 shows the proof image. Every other status makes it invisible,
        // which keeps its space in the layout.
        if (item.applyStatus == 1) {
            helper.setVisible(R.id.img_pay_info, true);
        } else {
            helper.setVisible(R.id.img_pay_info, false);

        }

        // The image is loaded for every row, even when its view is hidden.
        Glide.with(mContext)
                .load(item.payCertificateUrl)
                .apply(options)
                .into((ImageView) helper.getView(R.id.img_pay_info));
    }

}
