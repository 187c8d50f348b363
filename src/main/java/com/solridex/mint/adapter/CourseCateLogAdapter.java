/*
 * Shows one course catalogue row per entry, with the chapter name and the video size text taken
 * from the item.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.CouserCataLogsItem;

import java.util.List;

public class CourseCateLogAdapter extends BaseQuickAdapter<CouserCataLogsItem, BaseViewHolder> {

    /**
     * Each row inflates adapter_course_catelog_item, and no click handling is set up here.
     */
    public CourseCateLogAdapter(@Nullable List<CouserCataLogsItem> data) {
        super(R.layout.adapter_course_catelog_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouserCataLogsItem item) {
        helper.setText(R.id.tv_catelog_title, item.name);
        helper.setText(R.id.tv_video_minute, item.videoSize);
    }
}
