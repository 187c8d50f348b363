/*
 * Builds a bottom navigation tab entirely in code: an icon above a title inside a centred vertical
 * LinearLayout, with an unread-count bubble layered over them in this FrameLayout. Every
 * constructor ends in init, which creates the views with unselected colours. setSelected then
 * switches the icon tint and the title colour between the selected and unselected colours.
 * setTabPosition records the index and selects tab 0. setUnreadCount and getUnreadCount keep the
 * count as the bubble's text, shown as "99+" above 99.
 */
package com.solvorio.rainbow.ui.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvorio.rainbow.R;

public class BottomBarTab extends FrameLayout {
    private Context mContext;
    private ImageView mIcon;
    private TextView mTvTitle;
    /**
     * Stays -1 until setTabPosition is called.
     */
    private int mTabPosition = -1;
    private TextView mTvUnreadCount;
    //传入Context
    public BottomBarTab(Context context, @DrawableRes int icon, CharSequence title, int centerGravity) {
        this(context, null, icon, title, centerGravity);
    }
    //AttributeSet代表xml布局传过来的属性
    public BottomBarTab(Context context, AttributeSet attrs, int icon, CharSequence title, int centerGravity) {
        this(context, attrs, 0, icon, title, centerGravity);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, int icon, CharSequence title, int centerGravity) {
        super(context, attrs, defStyleAttr);
        init(context, icon, title, centerGravity);
    }

    private void init(Context context, int icon, CharSequence title, int centerGravity) {
        this.mContext = context;

        //添加波纹效果
        final TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        // Takes the borderless ripple from the theme so that a touch on the tab gives feedback.
        final Drawable drawable = array.getDrawable(0);
        setBackgroundDrawable(drawable);

        // Recycled only after the drawable has been read; the TypedArray must not be used after
        // recycle.
        array.recycle();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams linearParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearParams);

        mIcon = new ImageView(context);
        final int w = 27;
        // 27dp is turned into pixels and cut to an int, e.g. 81 px at a density of 3.0; the same
        // size is used for width and height.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width, width);
        // Margins are added only for LEFT or RIGHT, and icon and title get the same 15dp so they
        // stay lined up; any other gravity leaves both centred with no side margin.
        if (centerGravity == Gravity.LEFT) {
            iconParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        }else if (centerGravity == Gravity.RIGHT) {
            iconParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        }
        mIcon.setImageResource(icon);
        mIcon.setLayoutParams(iconParams);
        mIcon.setColorFilter(ContextCompat.getColor(context, R.color.tab_unselect));
        linearLayout.addView(mIcon);

        mTvTitle = new TextView(context);
        mTvTitle.setText(title);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        if (centerGravity == Gravity.LEFT) {
            titleParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        }else if (centerGravity == Gravity.RIGHT) {
            titleParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        }
        // The plain setTextSize overload takes scaled pixels, so the title is 12sp.
        mTvTitle.setTextSize(12);
        mTvTitle.setTextColor(ContextCompat.getColor(context, R.color.tab_unselect));
        mTvTitle.setLayoutParams(titleParams);

        linearLayout.addView(mTvTitle);
        addView(linearLayout);

        // The bubble has a minimum width and a height of 20dp with 5dp side padding, so short
        // counts stay 20dp wide and longer text such as "99+" widens it.
        final int w1 = 20;
        final int w2 = 5;
        int width1 = dip2px(context, w1);
        int width2 = dip2px(context, w2);
        mTvUnreadCount = new TextView(context);
        mTvUnreadCount.setBackgroundResource(R.drawable.bg_msg_bubble);
        mTvUnreadCount.setMinWidth(width1);
        mTvUnreadCount.setTextColor(Color.WHITE);
        mTvUnreadCount.setPadding(width2, 0, width2, 0);
        mTvUnreadCount.setGravity(Gravity.CENTER);

        LayoutParams countParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, width1);
        // With CENTER gravity in a FrameLayout, leftMargin moves the bubble 17dp right of centre
        // and bottomMargin moves it 14dp up, toward the icon's upper right.
        countParams.gravity = Gravity.CENTER;
        countParams.leftMargin = dip2px(context, 17);
        countParams.bottomMargin = dip2px(context, 14);
        mTvUnreadCount.setLayoutParams(countParams);
        // Hidden until setUnreadCount gets a positive count.
        mTvUnreadCount.setVisibility(View.GONE);
        addView(mTvUnreadCount);
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass runs first so that the view's selected state is updated before the
        // colours are set.
        super.setSelected(selected);
        if (selected) {
            mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.tab_selected));
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.tab_selected));
        }else {
            mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.tab_unselect));
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.tab_unselect));
        }
    }

    public void setTabPosition(int position) {
        mTabPosition = position;
        // Only position 0 selects itself; other positions keep their current state, so deselecting
        // needs an explicit setSelected(false).
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return mTabPosition;
    }


    /**
     * A count of 0 or less stores "0" and hides the bubble; 5 shows "5" and 150 shows "99+".
     */
    public void setUnreadCount(int count) {
        if (count <= 0) {
            mTvUnreadCount.setText(String.valueOf(0));
            mTvUnreadCount.setVisibility(View.GONE);
        } else {
            mTvUnreadCount.setVisibility(View.VISIBLE);
            if (count > 99) {
                mTvUnreadCount.setText("99+");
            } else {
                mTvUnreadCount.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Reads the count back from the text: before any set the text is empty and 0 is returned,
     * "99+" gives 99 whatever count was set (150 in gives 99 out), and text that does not parse
     * gives 0.
     */
    public int getUnreadCount() {
        if (TextUtils.isEmpty(mTvUnreadCount.getText())) {
            return 0;
        } else {
            if (mTvUnreadCount.getText().toString().equals("99+")) {
                return 99;
            }
            try {
                return Integer.valueOf(mTvUnreadCount.getText().toString());
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Same dp-to-pixel conversion as above, cut to an int.
     */
    private int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
