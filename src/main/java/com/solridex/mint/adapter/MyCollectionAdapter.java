/*
 * Binds HomeListItemBean rows into my_collection_list_item, setting the title and having Glide
 * load picUrl with 10 px rounded corners and a transparent placeholder.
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

public class MyCollectionAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {


    /**
     * Built once per adapter and shared by every bind; the 10 px radius is half the 20 px used by
     * LoveValuableAdapter.
     */
    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
            .placeholder(R.color.transparent);


    public MyCollectionAdapter(@Nullable List<HomeListItemBean> mart) {
        super(R.layout.my_collection_list_item, mart);

    }


    @Override
    protected void convert(BaseViewHolder helper, HomeListItemBean item) {
        helper.setText(R.id.tv_title_message, item.title);
        ImageView imgPic = helper.getView(R.id.img_picture);
        // Only the title and picture are bound here; the bean's type is not written to this
        // layout.
        Glide.with(mContext).load(item.picUrl).apply(options).into(imgPic);
    }

}
