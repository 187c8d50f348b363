/*
 * Response wrapper whose data is a list of category entries.
 */
package com.solridex.mint.model;

import java.util.List;

public class TabClassifyBean extends BaseBean {
    public List<ClassifyBean> data;
}
