/*
 * A titled entry with a long id.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class FunctionBean implements Serializable {
    public String title;
    public long id;
}
