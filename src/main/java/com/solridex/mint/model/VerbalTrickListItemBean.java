/*
 * One list row whose ViewType takes one of five constants, and the row may carry a content page
 * and a search keyword.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class VerbalTrickListItemBean implements Serializable {

    public static final int SEARCH_ITEM = 1;
    public static final int LIST_ITEM = 2;
    public static final int LINE_ITEM = 3;
    public static final int EMPTY_ITEM = 4;
    public static final int SEARCH_TYPE_ITEM = 5;
    public int ViewType;

    public VerbalTrickListPageBean verbalTrickListPageBean;
    public String keyWord;
}
