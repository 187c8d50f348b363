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

import com.solridex.mint.R;

/**
 * Gallery of the twelve signs, from 白羊座 (page 0) to 双鱼座 (page 11): each page shows the
 * sign's picture and name.
 */
public class GalleryAdapter extends PagerAdapter {
    private static final int[] STAR_PICTURES = {
            R.drawable.ic_star_small_baiyang,
            R.drawable.ic_star_small_jinniu,
            R.drawable.ic_star_small_shuangzi,
            R.drawable.ic_star_small_juxie,
            R.drawable.ic_star_small_shizi,
            R.drawable.ic_star_small_chunv,
            R.drawable.ic_star_small_tianchen,
            R.drawable.ic_star_small_tianxie,
            R.drawable.ic_star_small_sheshou,
            R.drawable.ic_star_small_mojie,
            R.drawable.ic_star_small_shuipin,
            R.drawable.ic_star_small_shuangyu
    };
    private static final String[] STAR_NAMES = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    private final Context mContext;

    public GalleryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return STAR_NAMES.length;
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
        picture.setImageResource(STAR_PICTURES[position]);
        page.addView(picture, new LinearLayout.LayoutParams((int) (72 * density), (int) (72 * density)));
        TextView name = new TextView(mContext);
        name.setText(STAR_NAMES[position]);
        name.setTextSize(14);
        name.setTextColor(0xFFFFFFFF);
        name.setGravity(Gravity.CENTER);
        page.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
