/*
 * Serializable model of one video entry with plain public fields for text values, links and int
 * status values.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class VideoItemBean implements Serializable{

    public int like;
    public int showVip;
    public String id;
    public int likeStatus;
    public String typeId;
    public String title;
    public String type;
    public String picUrl;
    public String videoLink;
}
