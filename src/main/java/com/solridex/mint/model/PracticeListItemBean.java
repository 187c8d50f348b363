package com.solridex.mint.model;

import java.io.Serializable;

/**
 * One practice article; read is an int and pageview is a string.
 */
public class PracticeListItemBean implements Serializable {
    /**
     * type
     */
    public String type;
    /**
     * picUrl
     */
    public String picUrl;
    /**
     * title
     */
    public String title;
    /**
     * date
     */
    public String date;
    /**
     * read
     */
    public int read;
    /**
     * pageview
     */
    public String pageview;
    /**
     * id
     */
    public String id;
    /**
     * like
     */
    public int like;

    //1 是否点赞
    public int likeStatus = 0;
    //是否vip1 vip2 课程
    public int showVip;

}
