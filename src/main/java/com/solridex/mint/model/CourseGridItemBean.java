/*
 * Holds the grid items for one course grid row, and the list starts empty rather than null.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseGridItemBean implements Serializable {
    public List<GridItemBean> gridItemBeans = new ArrayList<>();
}
