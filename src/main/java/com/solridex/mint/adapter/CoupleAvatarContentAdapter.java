/*
 * Lays out avatars as square images a quarter of the screen wide, each with its id as a caption,
 * and wires a click and a long-click on the whole cell.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.AvatarBean;

import java.util.List;

public class CoupleAvatarContentAdapter extends BaseQuickAdapter<AvatarBean, BaseViewHolder> {
    int imgWidth;

    public CoupleAvatarContentAdapter(@Nullable List<AvatarBean> data, int screenWidth) {
        super(R.layout.adapter_avatar_item, data);
        // The caller passes in the screen width, so a 1080 px width gives 270 px squares.
        imgWidth = screenWidth / 4;
    }

    @Override
    protected void convert(BaseViewHolder helper, AvatarBean item) {
        helper.setText(R.id.tv_avatar_name, item.id);
        ((ImageView) helper.getView(R.id.img_avatar)).setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));
        Glide.with(mContext)
                .load(item.imageUrl)
                .into((ImageView) helper.getView(R.id.img_avatar));
        // Both listeners go through the base adapter's child-click and child-long-click callbacks.
        helper.addOnClickListener(R.id.lt_avatar);
        helper.addOnLongClickListener(R.id.lt_avatar);
        // The image URL is stored as the tag so the long-click handler on lt_avatar can get it.
        helper.setTag(R.id.lt_avatar, item.imageUrl);
    }


}
