/*
 * Draws one exhibition picture per cell of a horizontal strip, loading it through Glide with
 * rounded corners and a transparent placeholder.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.ExhibitionBean;

import java.util.List;

public class ShowPicIndexContentChildAdapter extends BaseQuickAdapter<ExhibitionBean, BaseViewHolder> {
    private RequestOptions options;

    public ShowPicIndexContentChildAdapter(@Nullable List<ExhibitionBean> data) {
        super(R.layout.adapter_pic_index_content_item, data);
        // Built once per adapter and reused for every cell: a 20 px corner radius, with the
        // transparent color shown until the image arrives.
        options = RequestOptions.bitmapTransform(new RoundedCorners(20))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionBean item) {
        // imgUrl wins whenever it is non-empty; only a null or empty imgUrl falls back to
        // imageUrl. The parent adapter uses the same rule when it opens the picture.
        if (TextUtils.isEmpty(item.imgUrl)) {
            Glide.with(mContext).load(item.imageUrl).apply(options).into((ImageView) helper.getView(R.id.img_pic));
        } else {
            Glide.with(mContext).load(item.imgUrl).apply(options).into((ImageView) helper.getView(R.id.img_pic));
        }

    }
}
