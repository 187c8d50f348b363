package com.solridex.mint.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.solridex.mint.R;

/**
 * Load-more footer of the course lists: a spinner while loading, "加载失败，点击重试" after a failed
 * page (tapping it loads again) and "没有更多了" once the last page is in.
 */
public class CustomLoadMoreView extends LoadMoreView {

    /**
     * Each id below must name a view inside view_load_more. The adapter's load-more footer shows
     * one of the three at a time.
     */
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    /**
     * The end text stays in the list instead of the footer being removed.
     */
    @Override
    public boolean isLoadEndGone() {
        return false;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
