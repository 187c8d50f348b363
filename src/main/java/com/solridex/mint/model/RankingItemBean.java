package com.solridex.mint.model;

import java.io.Serializable;

/**
 * One ranking row.
 */
public class RankingItemBean implements Serializable {


    /**
     * name
     */
    public String name;
    /**
     * subName
     */
    public String subName;

    /**
     * sort
     */
    public String sort;

    //是否是热搜 //1是 0否
    public int searchHot;
}
