/*
 * Response wrapper whose data is a list of FM items.
 */
package com.solridex.mint.model;

import java.util.List;

public class FMListBean extends BaseBean {


    public List<FMItemBean> data;
}
