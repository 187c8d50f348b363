/*
 * One FM item with author, banner, ids and title, where likeStatus, excellence, studyNum and
 * showVip arrive as ints.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class FMItemBean implements Serializable{
    /**
     * author
     */
    public String author;
    /**
     * bannerUrl
     */
    public String bannerUrl;
    /**
     * id
     */
    public String id;

    /**
     * typeId
     */
    public String typeId;
    /**
     * title
     */
    public String title;

    //1 是否点赞
    public int likeStatus;

    public int excellence;

    /**
     * An int here, while GridItemBean and CousersListBean carry studyNum as a string.
     */
    public int studyNum;

    public int showVip;

}
