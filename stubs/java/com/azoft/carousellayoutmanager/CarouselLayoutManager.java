// Stand-in for the carousel layout manager library (com.azoft.carousellayoutmanager): lays the items
// out in one row (or column) centred on the current item, nearest items drawn on top, and lets a
// PostLayoutListener transform each child by its distance from the centre.
package com.azoft.carousellayoutmanager;

import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarouselLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /**
     * Called for each child after layout; diff is the child's distance from the centre in items.
     */
    public interface PostLayoutListener {
        void transformChild(View child, float diff, int orientation);
    }

    private final int orientation;
    private PostLayoutListener postLayoutListener;
    private int maxVisibleItems = 2;
    private int itemWidth;
    private int itemHeight;
    private int scrollOffset;
    private int pendingPosition = RecyclerView.NO_POSITION;

    /**
     * A circular layout is not done here: the items always run from first to last.
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        // The circleLayout argument is ignored here; in the library, passing true makes the
        // carousel wrap around, so scrolling past the last item goes on to the first.
        this.orientation = orientation;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL && getChildCount() > 0;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL && getChildCount() > 0;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                return orientation == HORIZONTAL ? -offsetOf(getPosition(view)) : 0;
            }

            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                return orientation == VERTICAL ? -offsetOf(getPosition(view)) : 0;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        float direction = Math.signum(targetPosition - getCenterItemPosition());
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        if (itemWidth == 0 || itemHeight == 0) {
            View probe = recycler.getViewForPosition(0);
            addView(probe);
            measureChildWithMargins(probe, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(probe);
            itemHeight = getDecoratedMeasuredHeight(probe);
            removeAndRecycleView(probe, recycler);
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            scrollOffset = pendingPosition * itemSize();
            pendingPosition = RecyclerView.NO_POSITION;
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset(state.getItemCount())));
        fill(recycler, state.getItemCount());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    /**
     * Adapter position of the item nearest to the centre.
     */
    public int getCenterItemPosition() {
        return itemSize() == 0 ? 0 : Math.round(scrollOffset / (float) itemSize());
    }

    /**
     * Pixels to scroll so that the nearest item sits exactly in the centre.
     */
    int getOffsetCenterView() {
        return getCenterItemPosition() * itemSize() - scrollOffset;
    }

    int getOrientation() {
        return orientation;
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(scrollOffset + delta, maxOffset(state.getItemCount())));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        detachAndScrapAttachedViews(recycler);
        final float center = scrollOffset / (float) itemSize();
        int first = Math.max(0, (int) Math.floor(center) - maxVisibleItems);
        int last = Math.min(itemCount - 1, (int) Math.ceil(center) + maxVisibleItems);
        List<Integer> positions = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            positions.add(i);
        }
        // Farthest first, so the centre item ends up drawn over its neighbours.
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(Math.abs(b - center), Math.abs(a - center));
            }
        });
        int parentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int parentH = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int position : positions) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            int left = getPaddingLeft() + (parentW - w) / 2;
            int top = getPaddingTop() + (parentH - h) / 2;
            float diff = position - center;
            if (orientation == HORIZONTAL) {
                left += Math.round(diff * itemWidth);
            } else {
                top += Math.round(diff * itemHeight);
            }
            layoutDecoratedWithMargins(child, left, top, left + w, top + h);
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(child, diff, orientation);
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private int offsetOf(int position) {
        return position * itemSize() - scrollOffset;
    }

    private int itemSize() {
        int size = orientation == HORIZONTAL ? itemWidth : itemHeight;
        return size == 0 ? 1 : size;
    }

    private int maxOffset(int itemCount) {
        return Math.max(0, (itemCount - 1) * itemSize());
    }
}
