package com.solridex.mint.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solridex.mint.model.ClassifyBean;

import java.util.List;

/**
 * Pages of a tabbed screen: one fragment per tab, the tab label taken from the ClassifyBean at the
 * same index (its value). State-based, so a screen that sets a fresh adapter gets fresh pages.
 */
public class PracticePageAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<ClassifyBean> titles;

    /**
     * The fragments and titles lists must match in length and order; a shorter titles list throws
     * in getPageTitle. Both lists are held, not copied.
     */
    public PracticePageAdapter(FragmentManager fm, List<Fragment> fragments, List<ClassifyBean> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).value;
    }
}
