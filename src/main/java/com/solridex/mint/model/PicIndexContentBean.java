/*
 * Response with a value string and an exhibition list that starts empty.
 */
package com.solridex.mint.model;

import java.util.ArrayList;
import java.util.List;

public class PicIndexContentBean extends BaseBean {
    public String value;
    public List<ExhibitionBean> exhibitionBeanList = new ArrayList<>();
}
