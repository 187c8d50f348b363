/*
 * Response wrapper with a count string and a list of practice items.
 */
package com.solridex.mint.model;

import java.util.List;

public class PracticeListBean extends BaseBean {

    /**
     * count
     */
    public String count;

    public List<PracticeListItemBean> data;
}
