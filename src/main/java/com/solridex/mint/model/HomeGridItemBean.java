/*
 * Holds the home list items shown in one grid row, starting as an empty list.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeGridItemBean implements Serializable {
    public List<HomeListItemBean> gridItemBeans = new ArrayList<>();
}
