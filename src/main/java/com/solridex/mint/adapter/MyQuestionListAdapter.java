/*
 * Shows MyQuestionListBean rows with the problem text and, under it, either the answer rendered
 * from HTML or a fixed pending message when there is no answer yet.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.MyQuestionListBean;

import java.util.List;

public class MyQuestionListAdapter extends BaseQuickAdapter<MyQuestionListBean, BaseViewHolder> {

    // 当前选中的位置
    private int mLastCheckedPosition = 0;
    private RequestOptions options;

    public MyQuestionListAdapter(@Nullable List<MyQuestionListBean> data) {
        super(R.layout.layout_my_answer, data);
        options = RequestOptions.bitmapTransform(new RoundedCorners(26))
                .placeholder(R.color.transparent);


    }

    @Override
    protected void convert(BaseViewHolder helper, MyQuestionListBean item) {

        helper.setText(R.id.tv_question, item.problem);
        TextView textView = helper.itemView.findViewById(R.id.tv_answer);

        // TextUtils.isEmpty treats null and an empty string alike, so both show the fixed message;
        // otherwise Html.fromHtml turns the answer's markup into styled text.
        if (TextUtils.isEmpty(item.answer)) {
            helper.setText(R.id.tv_answer, "您描述的问题已经收到，我们将尽快为您解答哦");
        } else {
            helper.setText(R.id.tv_answer, Html.fromHtml(item.answer));
        }
    }


}
