/*
 * Binds one comment row per CouserCommentItem: the user name, date and text go into text views,
 * Glide loads the user picture into the head image, and a VIP badge follows the item's isVip flag.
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
import com.solridex.mint.model.CouserCommentItem;

import java.util.List;

public class CourseCommentAdapter extends BaseQuickAdapter<CouserCommentItem,BaseViewHolder> {

    private RequestOptions options;

    public CourseCommentAdapter(@Nullable List<CouserCommentItem> data) {
        super(R.layout.adapter_comment_item, data);
        options = RequestOptions.bitmapTransform(new RoundedCorners(10)).placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouserCommentItem item) {
        helper.setText(R.id.tv_user_name,item.userName);
        helper.setText(R.id.tv_time,item.date);
        helper.setText(R.id.tv_comment_content,item.content);
        Glide.with(mContext).load(item.userPic).into((ImageView) helper.getView(R.id.img_user_head));
        // Only isVip equal to 1 shows the badge. Both branches set the visibility because row
        // views are recycled and would otherwise keep the previous item's state.
        if(item.isVip==1){
            helper.setVisible(R.id.img_isvip,true);
        }else{
            helper.setVisible(R.id.img_isvip,false);
        }

    }
}
