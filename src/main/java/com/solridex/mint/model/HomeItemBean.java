/*
 * One row of the home list for a MultiItemEntity adapter. getItemType returns the ViewType set in
 * the constructor, so each constant marks a row kind, and the matching payload field carries its
 * data.
 */
package com.solridex.mint.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeItemBean implements MultiItemEntity {
    public static final int BANNER = 1;
    public static final int TITLE_ITEM = 2;
    public static final int LIST_ITEM = 3;
    public static final int GRID_LARGE_ITEM = 4;  //分类
    public static final int GRID_NORMAL_ITEM = 5;
    public static final int GRID_THREE_ITEM = 6;
    public static final int QUESTION_TIME_ITEM = 7;

    public int ViewType;
    public HomeTitleItemBean titleItemBean;
    /**
     * Starts as an empty list, unlike the other payload fields, which stay null until assigned.
     */
    public List<BannerBean> bannerList = new ArrayList<>();
    public HomeListItemBean listItemBean;
    public HomeGridItemBean gridItemBean;
    public LoveProblemTypeBean loveProblemTypeBean;

    public HomeItemBean(int type) {
        this.ViewType = type;
    }

    @Override
    public int getItemType() {
        return ViewType;
    }
}
