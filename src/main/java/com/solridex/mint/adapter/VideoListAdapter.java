/*
 * Binds each video bean to a wonderful_video_item row: title, like count, a VIP label shown only
 * when showVip is 1, and a red or white like icon chosen by likeStatus. The cover picture is
 * loaded by Glide with 10 px rounded corners. Taps on the like area go to the host's item-child
 * click listener.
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
import com.solridex.mint.model.VideoItemBean;

import java.util.List;

public class VideoListAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {
    private RequestOptions options;

    public VideoListAdapter(@Nullable List<VideoItemBean> data) {
        super(R.layout.wonderful_video_item, data);
        options = RequestOptions.bitmapTransform(new RoundedCorners(10)).placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItemBean item) {
        helper.setText(R.id.tv_video_title, item.title);
        helper.setText(R.id.tv_goods, item.like + "");
        if (item.showVip == 1) {
            // setGone(id, true) shows the label and false removes it from the layout, so only
            // showVip 1 displays it.
            helper.setGone(R.id.tv_isvip, true);
        } else {
            helper.setGone(R.id.tv_isvip, false);
        }
        // Both branches set the icon, so a recycled row never keeps an earlier bean's like state.
        if (item.likeStatus == 1) {
            helper.setImageResource(R.id.img_goods, R.drawable.icon_like_red);
        } else {
            helper.setImageResource(R.id.img_goods, R.drawable.icon_like_white);
        }

        Glide.with(mContext).load(item.picUrl).apply(options).into((ImageView) helper.getView(R.id.img_vedio));
        helper.addOnClickListener(R.id.lt_like);
    }
}
