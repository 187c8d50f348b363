/*
 * Generic response base with code, message and a list payload of the type argument.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.List;

public class GenericsBaseBean<T> implements Serializable {


    public List<T> data;
    public int code;
    public String message;
}
