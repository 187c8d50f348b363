/*
 * Holds the sort entries for a course screen, each with an id and a type code.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseSortItemBean implements Serializable {
    /**
     * Declared as an inner class, not static, so each SortItemBean needs an enclosing
     * CourseSortItemBean instance to be constructed.
     */
    public class SortItemBean implements Serializable{
        public int type;//1 付费课程（id）2内容 3聊天咨询（分类id） 4问答（分类id） 5 免费课程
        public String id;
    }
    public List<SortItemBean> sortItemBeanList = new ArrayList<>();
}
