/*
 * Binds each CousersListBean to one row of adapter_fm_list: title, author, a listener count and a
 * cover picture loaded by Glide with rounded corners.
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
import com.solridex.mint.model.CousersListBean;

import java.util.List;

/**
 * Rows of the FM list: cover, title, author and how many have listened.
 */
public class FMListAdapter extends BaseQuickAdapter<CousersListBean, BaseViewHolder> {
    /**
     * Built once in the constructor and reused by every row, so a bind does not allocate new
     * options.
     */
    private RequestOptions options;

    public FMListAdapter(@Nullable List<CousersListBean> data) {
        super(R.layout.adapter_fm_list, data);
        // Corners are rounded by 15 pixels. The transparent placeholder shows nothing while the
        // cover loads, so a recycled row does not keep showing the previous cover.
        options = RequestOptions.bitmapTransform(new RoundedCorners(15)).placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, CousersListBean item) {
        helper.setText(R.id.tv_fm_title, item.title);
        helper.setText(R.id.tv_fm_author, item.author);
        // The count is followed by 人听过, e.g. a studyNum of 120 shows as 120人听过.
        helper.setText(R.id.tv_fm_num, item.studyNum + "人听过");
        Glide.with(mContext).load(item.bannerUrl).apply(options).into((ImageView) helper.getView(R.id.img_fm_logo));
    }
}
