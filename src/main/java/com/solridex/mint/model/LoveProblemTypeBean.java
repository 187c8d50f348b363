/*
 * Problem type entry with an id, title, remark and an int position, and its data list holds more
 * of the same.
 */
package com.solridex.mint.model;

public class LoveProblemTypeBean extends  GenericsBaseBean<LoveProblemTypeBean>{
    /**
     * id
     */
    public String id;
    /**
     * 内容
     */
    public String title;
    /**
     * 备注
     */
    public String remark;
    public int position;
}
