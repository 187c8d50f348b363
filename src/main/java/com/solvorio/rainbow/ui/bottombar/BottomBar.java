package com.solvorio.rainbow.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of {@link BottomBarTab}s sharing the width equally. Tab 0 starts selected; a tap
 * (or {@link #setCurrentItem(int)}) selects a tab and tells the listener.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    /**
     * Starts at 0, so tapping the first tab before any other reports a reselect, not a select.
     */
    private int mCurrentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Appends the tab; its position is its index in the row.
     */
    public BottomBar addItem(final BottomBarTab tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, from the value set just below.
                select(tab.getTabPosition());
            }
        });
        // Set before the tab is stored, so the index matches its slot: the third tab added gets 2.
        tab.setTabPosition(mTabs.size());
        // Width 0 with weight 1 splits the row equally: with four tabs, each gets a quarter.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        tab.setLayoutParams(params);
        mTabs.add(tab);
        addView(tab);
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Selects the tab at position as a tap would, on the calling thread.
     */
    public void setCurrentItem(int position) {
        // An out-of-range position is ignored, with no callback.
        if (position >= 0 && position < mTabs.size()) {
            select(position);
        }
    }

    private void select(int position) {
        // Tapping the current tab changes no state and reports only the reselect.
        if (position == mCurrentPosition) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        int prePosition = mCurrentPosition;
        mTabs.get(prePosition).setSelected(false);
        mTabs.get(position).setSelected(true);
        mCurrentPosition = position;
        if (mListener != null) {
            // onTabSelected runs before onTabUnselected. mCurrentPosition is already updated when
            // both run.
            mListener.onTabSelected(position, prePosition);
            mListener.onTabUnselected(prePosition);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
