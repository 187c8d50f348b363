/*
 * One course grid tile whose prices and study count are strings, while excellence is an int.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class GridItemBean implements Serializable {
    public String id;
    public String title;
    public String bannerUrl;
    public String oldPrice;
    public String discountPrice;
    public String typeid;
    public int excellence;
    public String studyNum;
}
