/*
 * Binds each team member's income row: a rounded avatar loaded with Glide, plus the date, name,
 * share ratio and amount as text. The constructor builds one set of image options that every bound
 * row reuses.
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
import com.solridex.mint.model.AgencyTeamBean;

import java.util.List;

/**
 * 业绩列表适配器
 */
public class AgencyIncomeListAdapter extends BaseQuickAdapter<AgencyTeamBean.AgencyTeam, BaseViewHolder> {

    private int mLastCheckedPosition = 0;
    private RequestOptions options;

    public AgencyIncomeListAdapter(@Nullable List<AgencyTeamBean.AgencyTeam> data) {
        super(R.layout.layout_agency_income_item, data);
        // 26 is the corner radius in pixels given to RoundedCorners, and the transparent
        // placeholder shows until the avatar arrives.
        options = RequestOptions.bitmapTransform(new RoundedCorners(26))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, AgencyTeamBean.AgencyTeam item) {
        Glide.with(mContext)
                .load(item.portraitUrl)
                .apply(options)
                .into((ImageView) helper.getView(R.id.img_item));
        helper.setText(R.id.tv_date, item.createTimeStr);
        helper.setText(R.id.tv_name, item.name);
        // proportion is shown as a percentage after a 分润比例 prefix, so 30 becomes 分润比例：30%.
        helper.setText(R.id.tv_per, "分润比例：" + item.proportion + "%");
        // The amount is shown as it stands, after a ￥ sign.
        helper.setText(R.id.tv_money, "￥" + item.agencyMoney);

    }


}
