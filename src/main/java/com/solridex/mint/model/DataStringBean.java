/*
 * Response whose data payload is a single string alongside code and message.
 */
package com.solridex.mint.model;

public class DataStringBean extends BaseBean {
    public String data;
}
