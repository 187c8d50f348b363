/*
 * One comment with the author's name, picture, date and content, where isVip is an int flag rather
 * than a boolean.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class CouserCommentItem implements Serializable {

    /**
     * userName
     */
    public String userName;
    /**
     * userPic
     */
    public String userPic;
    /**
     * date
     */
    public String date;
    /**
     * content
     */
    public String content;
    /**
     * isVip
     */
    public int isVip;
}
