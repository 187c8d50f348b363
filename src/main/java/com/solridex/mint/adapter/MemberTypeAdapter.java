/*
 * Lists membership plans as cards with one checked mark. setInitData builds per-position flags
 * from the constructor's list with only position 0 set, and setItemChecked moves the set flag from
 * mLastCheckedPosition to a new position and rebinds all rows. convert paints each card's
 * background and ribbon by adapter position and shows img_checked where the flag is set.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.MemberListBean;
import com.solridex.mint.widget.LeanTextView;

import java.util.List;

public class MemberTypeAdapter extends BaseQuickAdapter<MemberListBean, BaseViewHolder> {

    // 当前选中的位置
    private int mLastCheckedPosition = 0;

    /**
     * Per-position checked flags; null until setInitData runs.
     */
    private SparseBooleanArray mBooleanArray;

    /**
     * Nine entries cycling three drawables and indexed directly by adapter position, covering
     * positions 0 to 8.
     */
    private int[] bgRes = {R.drawable.bg_member_1, R.drawable.bg_member_2, R.drawable.bg_member_3
            , R.drawable.bg_member_1, R.drawable.bg_member_2, R.drawable.bg_member_3
            , R.drawable.bg_member_1, R.drawable.bg_member_2, R.drawable.bg_member_3};

    /**
     * Kept so setInitData can size its flags from the list given to the constructor.
     */
    private List<MemberListBean> data;

    public MemberTypeAdapter(@Nullable List<MemberListBean> data) {
        super(R.layout.adapter_member_type, data);
        this.data = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, MemberListBean item) {

        RelativeLayout layout = helper.getView(R.id.rlt_member_bg);
        layout.setBackgroundResource(bgRes[helper.getAdapterPosition()]);
        // Needs setInitData() to run before the first bind, or mBooleanArray is still null.
        if (mBooleanArray.get(helper.getAdapterPosition())) {
            helper.setVisible(R.id.img_checked, true);
        } else {
            helper.setVisible(R.id.img_checked, false);
        }

        helper.setText(R.id.tv_member_title, item.title);
        helper.setText(R.id.tv_price, item.price + "");
        helper.setText(R.id.tv_remark, item.remark);
        LeanTextView leanTextView = helper.getView(R.id.tv_riband);
        // Tilts the ribbon text 45 degrees through LeanTextView's own setter.
        leanTextView.setmDegrees(45);
        // Positions 0, 1 and 2 each get their own ribbon label, and every later position reuses
        // the label of position 0.
        if (helper.getAdapterPosition() == 0) {
            helper.setText(R.id.tv_riband, "限时");
        } else if (helper.getAdapterPosition() == 1) {
            helper.setText(R.id.tv_riband, "推荐");
        } else if (helper.getAdapterPosition() == 2) {
            helper.setText(R.id.tv_riband, "特惠");
        } else {
            helper.setText(R.id.tv_riband, "限时");
        }

    }

    /**
     * Appends indate followed by a day, month or year character in parentheses for indateUnit 1, 2
     * or 3. Any other unit returns the title unchanged. For example, unit 2 with indate 3 appends
     * 3 and the month character in parentheses.
     */
    private String setMemberTitle(MemberListBean item) {
        StringBuffer sb = new StringBuffer(item.title);
        switch (item.indateUnit) {
            case 1:
                sb.append(item.indate);
                sb.append("(");
                sb.append("天");
                sb.append(")");
                break;

            case 2:
                sb.append(item.indate);
                sb.append("(");
                sb.append("月");
                sb.append(")");
                break;

            case 3:
                sb.append(item.indate);
                sb.append("(");
                sb.append("年");
                sb.append(")");
                break;
        }
        return sb.toString();
    }


    /**
     * Repeating the current position does nothing. Otherwise the new flag is set, the old one is
     * cleared, every row is rebound, and the new position is recorded.
     */
    public void setItemChecked(int position) {
        if (position != mLastCheckedPosition) {
            mBooleanArray.put(position, true);
            mBooleanArray.put(mLastCheckedPosition, false);
            notifyDataSetChanged();
            mLastCheckedPosition = position;
        }
    }


    /**
     * Rebuilds the flags with position 0 checked but leaves mLastCheckedPosition as it is; append
     * works here because the keys arrive in increasing order.
     */
    public void setInitData() {
        mBooleanArray = new SparseBooleanArray(data.size());
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                mBooleanArray.append(i, true);
            } else {
                mBooleanArray.append(i, false);
            }
        }
    }
}
