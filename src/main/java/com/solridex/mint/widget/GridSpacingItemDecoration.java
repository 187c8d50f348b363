package com.solridex.mint.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid with spanCount columns. With includeEdge the outer edges
 * get the same spacing too; without it only the gaps between cells do. Rows that span the whole
 * width (a load-more footer, an empty view) get no spacing.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Full-width rows are skipped. The spanCount > 1 check keeps a one-column grid spaced,
        // since every cell there spans the whole width.
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams
                && spanCount > 1
                && ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize() == spanCount) {
            return;
        }
        // Column is worked out from the adapter position.
        int column = position % spanCount;

        if (includeEdge) {
            // Each cell gives up a share of the edge spacing so all cells keep the same width.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // For spanCount 3 and spacing 30, the columns get left/right 0/20, 10/10 and 20/0.
            // Only the inner gaps are 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
