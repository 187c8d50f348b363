/*
 * Shows exhibition pictures as square thumbnails, each a quarter of the screen wide, loaded by
 * Glide with 15-pixel rounded corners. Short and long taps on the picture container both go to the
 * adapter's child click listeners, which can read the shown URL from the container's tag.
 */
package com.solridex.mint.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.ExhibitionBean;
import com.solridex.mint.utils.DensityUtil;

import java.util.List;

public class ExhibitionAdapter extends BaseQuickAdapter<ExhibitionBean,BaseViewHolder> {

    /**
     * Hides the Context inherited from BaseQuickAdapter, so convert loads images with the Context
     * passed to the constructor.
     */
    private Context mContext;
    private RequestOptions options;
    private int ItemWidth;

    public ExhibitionAdapter(Context mContext,@Nullable List<ExhibitionBean> data) {
        super(R.layout.adapter_exhibition, data);
        this.mContext = mContext;
        options = RequestOptions.bitmapTransform(new RoundedCorners(15)).placeholder(R.color.transparent);
        // Integer division, so a 1080-pixel screen gives 270-pixel squares.
        ItemWidth = DensityUtil.getScreenWidth(mContext)/4;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionBean item) {
        ImageView imageView = helper.getView(R.id.img_picture);
        // These are LinearLayout params, so img_picture's parent in adapter_exhibition must be a
        // LinearLayout.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ItemWidth,ItemWidth));
        // imgUrl is used when it is non-empty, and imageUrl otherwise. Whichever URL is chosen
        // also becomes the tag.
        if (!TextUtils.isEmpty(item.imgUrl)) {
            Glide.with(mContext).load(item.imgUrl).apply(options).into(imageView);
            helper.addOnLongClickListener(R.id.lt_picture);
            helper.addOnClickListener(R.id.lt_picture);
            helper.setTag(R.id.lt_picture,item.imgUrl);
        } else {
            Glide.with(mContext).load(item.imageUrl).apply(options).into((ImageView) helper.getView(R.id.img_picture));
            helper.addOnLongClickListener(R.id.lt_picture);
            helper.addOnClickListener(R.id.lt_picture);
            helper.setTag(R.id.lt_picture,item.imageUrl);
        }
    }
}
