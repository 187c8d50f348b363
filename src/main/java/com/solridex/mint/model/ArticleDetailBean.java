/*
 * Article detail response with a collect flag, date, id, picture link and comments, sitting beside
 * code and message.
 */
package com.solridex.mint.model;

import java.util.List;

public class ArticleDetailBean extends BaseBean {

    public int collect;
    public String date;
    public String id;
    public String picUrl;
    public List<CouserCommentItem> comments;

}
