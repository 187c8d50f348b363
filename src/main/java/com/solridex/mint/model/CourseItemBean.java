/*
 * One row of a multi-type course list. ViewType selects which payload field the row uses, and the
 * constants give its allowed values.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseItemBean implements Serializable {
    public static final int BANNER = 1;
    public static final int SORT_ITEM = 2;
    public static final int TITLE_ITEM = 3;
    public static final int LIST_ITEM = 4;
    public static final int GRID_NORMAL_ITEM = 5;
    public static final int HORIZONTAL_ITEM = 6;
    public static final int VIDEO_LIST_ITEM = 7;
    public static final int VIDEO_LIST_ITEM_HO = 8;
    public static final int SCHOOL_TOP = 9;
    /**
     * No constructor sets this field, so it defaults to 0 and matches none of the constants until
     * assigned.
     */
    public int ViewType;
    /**
     * Starts as an empty list, unlike the other payload fields, which stay null until assigned.
     */
    public List<BannerBean> bannerList = new ArrayList<>();
    public CourseSortItemBean courseSortItemBean;
    public HomeTitleItemBean courseTitleItemBean;
    public CourseGridItemBean courseGridItemBean;
    public VideoItemBean videoItemBean;
    public List<VideoItemBean> videoItemBeans;
}
