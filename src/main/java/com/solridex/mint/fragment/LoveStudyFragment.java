/*
 * Two-tab study screen whose title bar switches one container between a video-teaching child and a
 * course child. mFragments holds the two children, index 0 for the star title and index 1 for the
 * trials title. The tapped title is styled as selected and its child is shown. The back icon pops
 * this screen.
 */
package com.solridex.mint.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.page.school.KechengFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 每对的学习
 */

public class LoveStudyFragment extends RainBowDelagate implements View.OnClickListener {
    /**
     * Index 0 is the video-teaching child and index 1 the course child; onClick depends on this
     * order.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];

    private ImageView img_back;
    private TextView tv_star_title;
    private TextView tv_trials_title;

    public static LoveStudyFragment newInstance() {

        Bundle args = new Bundle();

        LoveStudyFragment fragment = new LoveStudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void assignViews(View view) {
        img_back = view.findViewById(R.id.img_back);
        tv_star_title = view.findViewById(R.id.tv_star_title);
        tv_trials_title = view.findViewById(R.id.tv_trials_title);
        tv_star_title.setOnClickListener(this);
        tv_trials_title.setOnClickListener(this);
        img_back.setOnClickListener(this);

        // The initial styling marks the star title as selected (18 and bold, the other title 14
        // and normal), which matches child 0 being shown first.
        tv_star_title.setTextSize(18);
        tv_trials_title.setTextSize(14);
        tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_love_study;
    }


    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);
        // On a fresh start both children are created and added, with index 0 visible. After a
        // restore the framework has already re-added them, so the existing instances are looked up
        // instead of adding copies.
        if (savedInstanceState == null) {
            mFragments[1] = KechengFragment.newInstance();
            mFragments[0] = VideoTeachFragment.newInstance();
            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0,
                    mFragments[0],
                    mFragments[1]);

        } else {
            mFragments[0] = findChildFragment(VideoTeachFragment.class);
            mFragments[1] = findChildFragment(KechengFragment.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                pop();
                break;
            case R.id.tv_trials_title:
                tv_trials_title.setTextSize(18);
                tv_star_title.setTextSize(14);
                tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Shows the course child and hides the child that is currently visible in the
                // container.
                getSupportDelegate().showHideFragment(mFragments[1]);
                break;
            case R.id.tv_star_title:
                tv_trials_title.setTextSize(14);
                tv_star_title.setTextSize(18);
                tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                getSupportDelegate().showHideFragment(mFragments[0]);
                break;
            default:
                break;

        }


    }
}
