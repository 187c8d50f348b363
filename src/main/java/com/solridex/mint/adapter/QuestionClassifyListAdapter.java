/*
 * Binds each question bean to one adapter_question_item row: the question text, its like count
 * followed by a fixed suffix, and a like icon. Taps on the icon go to the adapter's item-child
 * click listener, which the hosting screen sets.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.MyQuestionBean;

import java.util.List;

public class QuestionClassifyListAdapter extends BaseQuickAdapter<MyQuestionBean, BaseViewHolder> {
    private RequestOptions options;

    public QuestionClassifyListAdapter(@Nullable List<MyQuestionBean> data) {
        super(R.layout.adapter_question_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyQuestionBean item) {
        helper.setText(R.id.tv_title, item.problem);
        helper.setText(R.id.tv_readcount, item.likeCount + "人觉得有用");
        helper.addOnClickListener(R.id.img_goods);
        // Only likeStatus 1 shows the red icon; any other value, including 0, shows the normal
        // icon. Both branches set the image, so a recycled row never keeps the previous item's
        // icon.
        if (item.likeStatus == 1) {
            helper.setImageResource(R.id.img_goods, R.drawable.icon_like_red);
        } else {
            helper.setImageResource(R.id.img_goods, R.drawable.icon_goods_normal);
        }

    }
}
