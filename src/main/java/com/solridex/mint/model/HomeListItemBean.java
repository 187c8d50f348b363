/*
 * One home list entry for articles or videos, holding ids, title, date, picture links, like count
 * and status, VIP tier and watch time.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class HomeListItemBean implements Serializable {
    /**
     * id
     */
    public String id;
    /**
     * title
     */
    public String title;
    /**
     * date
     */
    public String date;
    /**
     * typeId
     */
    public String typeId;

    /**
     * read
     */
    public String read;
    /**
     * type
     */
    public String type;

    /**
     * videoLink
     */
    public String videoLink;

    public String picUrl;


    public String imgUrl;

    /**
     * A numeric like count, whereas read is kept as a string.
     */
    public int like;

    //1 是否点赞
    public int likeStatus;


    //是否vip3 vip2 免费1，
    public int showVip;

    // 视频时长
    public String watchTime;

}
