// Stand-in for the Banner 1.4 library (com.youth.banner): base of the image loader a banner page uses.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * Loads one entry of the banner's image list (a URL, a resource id, ...) into the page's view.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
