/*
 * Fills one team row per entry with text only: the member's name, today's and yesterday's head
 * counts, yesterday's amount and the total amount.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.AgencyTeamBean;

import java.util.List;

/**
 * 团队列表适配器
 */
public class AgencyTeamListAdapter extends BaseQuickAdapter<AgencyTeamBean.AgencyTeam, BaseViewHolder> {

    private int mLastCheckedPosition = 0;
    private RequestOptions options;

    public AgencyTeamListAdapter(@Nullable List<AgencyTeamBean.AgencyTeam> data) {
        super(R.layout.layout_agency_team_item, data);
        options = RequestOptions.bitmapTransform(new RoundedCorners(26))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, AgencyTeamBean.AgencyTeam item) {
        helper.setText(R.id.tv_name, item.name);
        // Java evaluates + from left to right, so when both counts are numbers they are summed
        // before 人 is appended; 4 buyers and 3 non-buyers give 7人.
        helper.setText(R.id.tv_today, item.todayBuyMemberCount + item.todayNotBuyMemberCount + "人");
        helper.setText(R.id.tv_yesterday, item.yesterdayBuyMemberCount + item.yesterdayNotBuyMemberCount + "人");
        // Both money fields get a ￥ prefix and are otherwise shown as they stand.
        helper.setText(R.id.tv_yestoday_money, "￥" + item.yesterdayMoney);
        helper.setText(R.id.tv_money, "￥" + item.money);
    }


}
