/*
 * Membership plan entry with id, title, content and remark, a validity amount and unit as ints,
 * and a double price. Its data list holds more plans.
 */
package com.solridex.mint.model;

public class MemberListBean extends  GenericsBaseBean<MemberListBean>{
    /**
     * id
     */
    public String id;
    /**
     * title
     */
    public String title;
    /**
     * content
     */
    public String content;
    /**
     * remark
     */
    public String remark;
    /**
     * indate
     */
    public int indate;
    /**
     * indateUnit
     */
    public int indateUnit;
    /**
     * price
     */
    public double price;
}
