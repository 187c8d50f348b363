/*
 * Shows each friend's birthday row: the name, the birthday text, a day count computed from that
 * text, and personality text rendered from HTML.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;
import android.text.Html;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvorio.rainbow.utils.timer.DateUtils;
import com.solridex.mint.R;
import com.solridex.mint.model.BirthdayListBean;

import java.util.List;

/**
 * 生日列表适配器
 */
public class BirthdayListAdapter extends BaseQuickAdapter<BirthdayListBean.Birthday, BaseViewHolder> {

    private RequestOptions options;

    public BirthdayListAdapter(@Nullable List<BirthdayListBean.Birthday> data) {
        super(R.layout.layout_birthday, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BirthdayListBean.Birthday item) {
        helper.setText(R.id.tv_name, item.friendName);
        helper.setText(R.id.tv_date, item.birthdayStr + "");
        // The day count comes from DateUtils.getBirthDay applied to the birthday string. The
        // (long) cast drops any fraction before 天 is appended.
        helper.setText(R.id.tv_day, (long) DateUtils.getBirthDay(item.birthdayStr) + "天");
        // Html.fromHtml turns the markup in characterInfo into styled text, and appending "" first
        // makes sure a String is passed.
        helper.setText(R.id.tv_xingge, Html.fromHtml(item.characterInfo + ""));

    }


}
