/*
 * Shows LoveMijiBean.LoveValuableItem rows in adapter_love_valuable. Each bind writes the title
 * and date text, then has Glide load the thumbnail into img_picture with 20 px rounded corners and
 * a transparent placeholder.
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
import com.solridex.mint.model.LoveMijiBean;

import java.util.List;

public class LoveValuableAdapter extends BaseQuickAdapter<LoveMijiBean.LoveValuableItem, BaseViewHolder> {


    /**
     * Built once per adapter instance and shared by every bind.
     */
    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20))
            .placeholder(R.color.transparent);


    public LoveValuableAdapter(@Nullable List<LoveMijiBean.LoveValuableItem> mart) {
        super(R.layout.adapter_love_valuable, mart);

    }


    @Override
    protected void convert(BaseViewHolder helper, LoveMijiBean.LoveValuableItem item) {
        helper.setText(R.id.tv_title_message,item.title);
        helper.setText(R.id.tv_date,item.date);
        ImageView imgPic = helper.getView(R.id.img_picture);
        // mContext here is the base adapter's context, so Glide's request follows that context's
        // lifecycle.
        Glide.with(mContext).load(item.thumbnail).apply(options).into(imgPic);


    }

}
