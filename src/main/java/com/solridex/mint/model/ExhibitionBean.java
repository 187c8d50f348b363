/*
 * Exhibition entry with id, content and two image link fields, and its data list holds more
 * entries of the same shape.
 */
package com.solridex.mint.model;

public class ExhibitionBean extends  GenericsBaseBean<ExhibitionBean>{
    /**
     * id
     */
    public String id;
    /**
     * imageUrl
     */
    public String imageUrl;
    /**
     * content
     */
    public String content;
    /**
     * 图片链接
     */
    public String imgUrl;
}
