/*
 * One FM category with an id and a name, plus the FM items (fms) that belong to it.
 */
package com.solridex.mint.model;

import java.io.Serializable;
import java.util.List;

public class FMTypesBean implements Serializable {

    /**
     * id
     */
    public String id;
    /**
     * name
     */
    public String name;
    /**
     * fms
     */
    public List<FMItemBean> fms;
}
