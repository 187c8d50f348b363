/*
 * One course category with an id, a name and the grid items (curriculums) listed under it.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.List;

public class CourseClassifyBean implements Serializable{
    public String id;
    public String name;
    public List<GridItemBean> curriculums;
}
