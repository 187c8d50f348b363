/*
 * Drives the left-hand category menu, using a SparseBooleanArray to record which position is
 * selected, starting with position 0. convert colours the name and shows the underline for the
 * selected row, and setItemChecked moves the selection and redraws the list.
 */
package com.solridex.mint.adapter;

import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solridex.mint.R;
import com.solridex.mint.model.ClassifyBean;

import java.util.List;

/**
 * Describe: 头像列表左侧列表适配器
 */
public class CoupleAvatarMenuAdapter extends BaseQuickAdapter<ClassifyBean, BaseViewHolder> {


    private SparseBooleanArray mBooleanArray;
    private int mLastCheckedPosition = 0;
    private OnItemClickListener mClickListener;

    public CoupleAvatarMenuAdapter(@Nullable List<ClassifyBean> data) {
        super(R.layout.item_menu, data);
        // data is dereferenced here, so despite @Nullable the constructor throws if it is given
        // null.
        mBooleanArray = new SparseBooleanArray(data.size());
        for (int i = 0; i < data.size(); i++) {
            //创建默认的 菜单Item选中array
            if (i == 0) {
                mBooleanArray.append(i, true);
            } else {
                mBooleanArray.append(i, false);
            }
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyBean item) {

        // Positions that were never added to the array read as false, so rows beyond the initial
        // list size show as unselected.
        if (!mBooleanArray.get(helper.getAdapterPosition())) {
            helper.setVisible(R.id.view_line, false);
            TextView nameTv = helper.getView(R.id.tv_name);
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_default));
        } else {
            helper.setVisible(R.id.view_line, true);
            TextView nameTv = helper.getView(R.id.tv_name);
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_pink));

        }
        helper.setText(R.id.tv_name, item.value);
    }

    //切换选中项并刷新列表
    public void setItemChecked(int position) {

        // Selecting the current position does nothing. Otherwise, for example when moving from 0
        // to 3, entry 3 becomes true and entry 0 false, every row is rebound, and 3 becomes the
        // new last position.
        if (position != mLastCheckedPosition) {
            mBooleanArray.put(position, true);
            mBooleanArray.put(mLastCheckedPosition, false);
            notifyDataSetChanged();
            mLastCheckedPosition = position;
        }

    }

}
