/*
 * Shows ClassifyBean categories as tiles labelled with each bean's value, each backed by one of
 * three gradient drawables chosen by adapter position.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.ClassifyBean;

import java.util.List;

public class PicTypeAdapter extends BaseQuickAdapter<ClassifyBean, BaseViewHolder> {


    /**
     * Eighteen entries repeating orange, purper and blue, indexed directly by adapter position and
     * covering positions 0 to 17. For example, position 4 gives 4 % 3 = 1, the purper drawable.
     */
    private int[] bgRes = {R.drawable.bg_button_gradual_orange, R.drawable.bg_button_gradual_purper, R.drawable.bg_button_gradual_blue
            , R.drawable.bg_button_gradual_orange, R.drawable.bg_button_gradual_purper, R.drawable.bg_button_gradual_blue
            , R.drawable.bg_button_gradual_orange, R.drawable.bg_button_gradual_purper, R.drawable.bg_button_gradual_blue
            , R.drawable.bg_button_gradual_orange, R.drawable.bg_button_gradual_purper, R.drawable.bg_button_gradual_blue
            , R.drawable.bg_button_gradual_orange, R.drawable.bg_button_gradual_purper, R.drawable.bg_button_gradual_blue
            , R.drawable.bg_button_gradual_orange, R.drawable.bg_button_gradual_purper, R.drawable.bg_button_gradual_blue};

    public PicTypeAdapter(@Nullable List<ClassifyBean> data) {
        super(R.layout.adapter_pic_type_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyBean item) {

        helper.setText(R.id.tv_catelog_title, item.value);
        helper.setBackgroundRes(R.id.rlt_type, bgRes[helper.getAdapterPosition()]);
    }

}
