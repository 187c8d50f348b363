package com.solridex.mint.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader: each banner entry (a URL or a drawable id) is loaded through Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path is passed untyped, so Glide picks the model type (URL or resource id) at run
        // time.
        Glide.with(context).load(path).into(imageView);
    }
}
