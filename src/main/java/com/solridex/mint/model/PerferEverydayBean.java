/*
 * Response wrapper whose data is a list of home list items.
 */
package com.solridex.mint.model;

import java.util.List;

public class PerferEverydayBean extends BaseBean {
    public List<HomeListItemBean> data;
}
