/*
 * One category entry with title, content, picture, remark and value, plus a look count kept as
 * text.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class ClassifyBean implements Serializable {
    public String content;
    public String id;
    public String lookNumber;
    public String picUrl;
    public String remark;
    public String title;
    public String value;
}
