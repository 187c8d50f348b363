/*
 * One carousel slide, where type says how value is read and url and picUrl hold links.
 */
package com.solridex.mint.model;

import java.io.Serializable;

/**
 * 图片轮播
 */
public class BannerBean implements Serializable {
    public int type;//1 课程（id） 2 内容页 3 外部链接链接
    public String value;
    public String url;
    public String picUrl;
}
