/*
 * Response wrapper whose data is a list of ranking items.
 */
package com.solridex.mint.model;

import java.util.List;

public class RankingListBean extends BaseBean {

    public List<RankingItemBean> data;
}
