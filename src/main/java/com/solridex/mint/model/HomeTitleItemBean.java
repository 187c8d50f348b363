/*
 * Section title with an id and a name, where showTips is false unless set.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class HomeTitleItemBean implements Serializable {

    /**
     * titleName
     */
    public String titleName;
    /**
     * id
     */
    public String id;
    public boolean showTips = false;
}
