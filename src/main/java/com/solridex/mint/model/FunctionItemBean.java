/*
 * One row of a function list. The constructor sets ViewType, and the banner list, top bar title or
 * function list supply its content.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunctionItemBean implements Serializable {

    public static final int GRIDVIEW_ITEM = 3;
    public static final int BANNER = 1;
    public static final int TOPBAR = 2;
    public int ViewType;
    public List<BannerBean> bannerList = new ArrayList<>();
    public List<FunctionBean> functionBeans;

    public String TopBar_Title;

    public FunctionItemBean(int type) {
        this.ViewType = type;
    }
}
