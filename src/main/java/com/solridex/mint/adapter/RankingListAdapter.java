/*
 * Fills each ranking row from a RankingItemBean: its position, name, optional sub-name and hot
 * icon. It then stores the whole bean as the tag of the row container, so a click handler can read
 * it back from the view alone.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.RankingItemBean;

import java.util.List;

public class RankingListAdapter extends BaseQuickAdapter<RankingItemBean, BaseViewHolder> {

    public RankingListAdapter(@Nullable List<RankingItemBean> data) {
        super(R.layout.adapter_ranking_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingItemBean item) {
        // getAdapterPosition counts from zero over every row the adapter shows, so the first data
        // row reads 0 unless header views sit above it.
        helper.setText(R.id.tv_position, "" + helper.getAdapterPosition());
        helper.setText(R.id.tv_title, item.name);
        if (!TextUtils.isEmpty(item.subName)) {
            helper.setText(R.id.tv_sub_title, "| " + item.subName);
            // In this library, setGone(id, true) makes the view visible and false hides it without
            // keeping its space; e.g. subName "A" is shown as "| A".
            helper.setGone(R.id.tv_sub_title, true);
        } else {
            helper.setGone(R.id.tv_sub_title, false);
        }
        if (item.searchHot == 1) {
            helper.setImageResource(R.id.img_hot, R.drawable.icon_hot_search);
        } else {
            helper.setImageResource(R.id.img_hot, R.drawable.icon_hot_search);
        }
        helper.setTag(R.id.rlt_verbal_hot, item);

    }

}
