/*
 * Common response base with a numeric status code and a message, which subclasses extend with a
 * data field.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class BaseBean implements Serializable {

    /**
     * code
     */
    public int code;
    /**
     * message
     */
    public String message;
}
