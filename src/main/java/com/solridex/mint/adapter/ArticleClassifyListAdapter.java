/*
 * Binds each article category to a row with a rounded cover image from picUrl, the category's
 * value as the title, its content text and a count of readers.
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
import com.solridex.mint.model.ClassifyBean;

import java.util.List;

public class ArticleClassifyListAdapter extends BaseQuickAdapter<ClassifyBean, BaseViewHolder> {

    private int mLastCheckedPosition = 0;
    private RequestOptions options;

    public ArticleClassifyListAdapter(@Nullable List<ClassifyBean> data) {
        super(R.layout.layout_article_classify_item, data);
        // The corner radius is 26 px, and the transparent placeholder keeps the slot empty until
        // the image loads.
        options = RequestOptions.bitmapTransform(new RoundedCorners(26))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyBean item) {
        // Glide loads into the row's own ImageView, so a recycled row gets the new item's picture.
        Glide.with(mContext)
                .load(item.picUrl)
                .apply(options)
                .into((ImageView) helper.getView(R.id.img_item));
        helper.setText(R.id.tv_title, item.value);
        helper.setText(R.id.tv_content,item.content);
        // lookNumber is followed by 人已学习, so 120 shows as 120人已学习.
        helper.setText(R.id.tv_look,item.lookNumber+"人已学习");

    }


}
