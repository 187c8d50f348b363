/*
 * The PagerAdapter has a fixed count of 12 and builds each page on demand. instantiateItem creates
 * a vertical layout holding a 72dp picture and a name, adds it to the container and returns the
 * page itself as the key object. isViewFromObject matches that object by identity, and destroyItem
 * removes it. The picture and name both come from StarUtils, looked up through a code derived from
 * the position.
 */
package com.solridex.mint.widget.centerviewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solridex.mint.utils.StarUtils;

/**
 * Gallery of the twelve signs, from 白羊座 (page 0) to 双鱼座 (page 11): each page shows the
 * sign's picture and name.
 */
public class GalleryAdapter extends PagerAdapter {
    private final Context mContext;

    public GalleryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        ImageView picture = new ImageView(mContext);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Pager positions start at 0, but the lookup takes numbers starting at 1, so page 0 asks
        // for number 1 and page 11 for 12.
        String code = StarUtils.getStarCode(position + 1);
        picture.setImageResource(StarUtils.getStarSrcID(code));
        // The picture is a 72dp square; at density 2.0 that is 144 px.
        page.addView(picture, new LinearLayout.LayoutParams((int) (72 * density), (int) (72 * density)));
        TextView name = new TextView(mContext);
        name.setText(StarUtils.getStarName(code));
        name.setTextSize(14);
        name.setTextColor(0xFFFFFFFF);
        name.setGravity(Gravity.CENTER);
        page.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(page);
        // Returning the page view itself is what lets isViewFromObject compare with ==.
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the exact view created for this position. Pages are always rebuilt when they
        // come back, never reused.
        container.removeView((View) object);
    }
}
