/*
 * Trial list response that declares code and message itself, plus a count, rather than extending
 * BaseBean.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.List;

public class TrialsListBean implements Serializable {
    public int code;
    public int count;
    public String message;
    public List<TrialsBean> data;


}
