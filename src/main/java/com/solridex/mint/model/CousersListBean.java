/*
 * Course list entry. It extends GenericsBaseBean with itself, so one class serves as both the
 * wrapper and the element of its data list.
 */
package com.solridex.mint.model;

public class CousersListBean extends GenericsBaseBean<CousersListBean> {
    /**
     * id
     */
    public String id;
    /**
     * author
     */
    public String author;
    /**
     * content
     */
    public String content;
    /**
     * bannerUrl
     */
    public String bannerUrl;
    /**
     * discountPrice
     */
    public String discountPrice;
    /**
     * typeId
     */
    public String typeId;
    /**
     * title
     */
    public String title;
    /**
     * oldPrice
     */
    public String oldPrice;
    /***学习人数**/
    public String studyNum;
    /**
     * excellence
     */
    public String excellence;

    /**
     * 名家
     */
    public String hierophant;


    /**
     * A plain int that defaults to 0 when absent, which the trailing note reads as not bought.
     */
    public int buyStatus;//购买状态  1已购买、0未购买

}
