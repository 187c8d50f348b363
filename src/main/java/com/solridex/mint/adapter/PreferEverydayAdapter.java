/*
 * Binds HomeListItemBean rows into home_list_item, writing the title and type label and having
 * Glide load picUrl with 10 px rounded corners and a transparent placeholder.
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
import com.solridex.mint.model.HomeListItemBean;

import java.util.List;

public class PreferEverydayAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {


    /**
     * The same 10 px style as MyCollectionAdapter, built once per adapter.
     */
    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
            .placeholder(R.color.transparent);


    public PreferEverydayAdapter(@Nullable List<HomeListItemBean> mart) {
        super(R.layout.home_list_item, mart);

    }


    @Override
    protected void convert(BaseViewHolder helper, HomeListItemBean item) {
        helper.setText(R.id.tv_title_message, item.title);
        // Unlike MyCollectionAdapter, this layout also shows the item's type as a label.
        helper.setText(R.id.tv_label, item.type);
        ImageView imgPic = helper.getView(R.id.img_picture);
        Glide.with(mContext).load(item.picUrl).apply(options).into(imgPic);
    }

}
