/*
 * Has the same fields as LoveProblemTypeBean (id, title, remark and position), and its data list
 * holds more entries.
 */
package com.solridex.mint.model;

public class QuestionTimeBean extends  GenericsBaseBean<QuestionTimeBean>{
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
