/*
 * Binds PracticeListItemBean rows into case_list_item: the title, a label, like and read counts, a
 * like icon, a rounded picture, and the item id as a tag on the row layout. When an item's own
 * type is empty, the label falls back to the adapter-wide type set through setType.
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
import com.solridex.mint.model.PracticeListItemBean;

import java.util.List;

public class PracticeListAdapter extends BaseQuickAdapter<PracticeListItemBean, BaseViewHolder> {


    /**
     * A 50 px radius rounds the picture far more than the 10 and 20 px used by the other lists.
     */
    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(50))
            .placeholder(R.color.transparent);

    /**
     * The fallback label; null until setType is called, and only read during a bind, so rows
     * already shown change only when they are rebound.
     */
    private String type;


    public PracticeListAdapter(@Nullable List<PracticeListItemBean> mart) {
        super(R.layout.case_list_item, mart);

    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, PracticeListItemBean item) {
        helper.setText(R.id.tv_title_message, item.title);

        // A null or empty item type shows the adapter's type instead.
        if (TextUtils.isEmpty(item.type)) {
            helper.setText(R.id.tv_label, type);
        } else {
            helper.setText(R.id.tv_label, item.type);
        }

        helper.setText(R.id.tv_like, item.like + "");
        helper.setText(R.id.tv_readcount, item.read + "");
        // Any likeStatus other than 0 shows the liked icon.
        if (item.likeStatus == 0) {
            helper.setImageResource(R.id.img_like, R.drawable.ic_case_nolike);
        } else {
            helper.setImageResource(R.id.img_like, R.drawable.ic_case_like);
        }
        ImageView imgPic = helper.getView(R.id.img_picture);
        Glide.with(mContext).load(item.picUrl).apply(options).into(imgPic);
        // The id tag lets a click handler on rlt_practice_item find the item without relying on
        // the row position.
        helper.setTag(R.id.rlt_practice_item, item.id);
    }

}
