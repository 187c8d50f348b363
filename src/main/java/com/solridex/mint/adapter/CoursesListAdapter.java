/*
 * Binds course rows. Glide loads each CousersListBean's cover with 10-pixel rounded corners, the
 * price, title and study count fill text views, and the id and title are stored as tags on
 * lt_course.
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
import com.solridex.mint.model.CousersListBean;

import java.util.List;

public class CoursesListAdapter extends BaseQuickAdapter<CousersListBean,BaseViewHolder> {

    private RequestOptions options;
    private int mLastCheckedPosition = 0;

    public CoursesListAdapter(@Nullable List<CousersListBean> data) {
        super(R.layout.adapter_cousers_item, data);
        options = RequestOptions.bitmapTransform(new RoundedCorners(10)).placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, CousersListBean item) {
        Glide.with(mContext).load(item.bannerUrl).apply(options).into((ImageView) helper.getView(R.id.img_picture));
        // Appending an empty string passes a String whatever discountPrice's type is, so setText
        // takes the text overload rather than the one expecting a string resource id.
        helper.setText(R.id.tv_price,item.discountPrice+"");
        helper.setText(R.id.tv_grid_item_title,item.title);
        helper.setText(R.id.tv_study_num,item.studyNum+"人学过");
        // The id is the plain tag and the title sits under the R.id.courseTitle key, the same
        // pairing CoursesAdapter uses.
        helper.setTag(R.id.lt_course,item.id);
        helper.setTag(R.id.lt_course,R.id.courseTitle,item.title);
    }
}
