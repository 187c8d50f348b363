// Stand-in for the carousel layout manager library (com.azoft.carousellayoutmanager): shrinks each
// child by its distance from the centre and pulls it towards the centre by what it lost.
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float diff, int orientation) {
        float scale = 1f / (1f + 0.4f * Math.abs(diff));
        child.setScaleX(scale);
        child.setScaleY(scale);
        if (orientation == CarouselLayoutManager.HORIZONTAL) {
            child.setTranslationX(-diff * child.getWidth() * (1f - scale) / 2f);
            child.setTranslationY(0);
        } else {
            child.setTranslationY(-diff * child.getHeight() * (1f - scale) / 2f);
            child.setTranslationX(0);
        }
    }
}
