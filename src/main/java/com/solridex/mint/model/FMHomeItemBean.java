/*
 * One row of an FM home list, where the constructor fixes ViewType to one of the three row-kind
 * constants. The row then carries banners, an FM type, or a list of FM items.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FMHomeItemBean implements Serializable {
    public static final int BANNER = 1;
    public static final int VOICE_LIST_ITEM = 2;
    public static final int GRIDVIEW_ITEM = 3;
    public int ViewType;
    /**
     * Starts as an empty list, so banner rows can be appended to without a null check.
     */
    public List<BannerBean> bannerList = new ArrayList<>();
    public FMTypesBean fmTypesBean;
    public List<FMItemBean> fmItemBeans;

    public FMHomeItemBean(int type) {
        this.ViewType = type;
    }
}
