/*
 * Response nested under showapi_res_body, whose body holds a plain list of strings.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.List;

public class PoetryBean implements Serializable {

    public Body showapi_res_body;

    public static class Body{
        public List<String> list;
    }
}
