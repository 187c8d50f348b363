/*
 * Version info with links, equipment type, description, number and an int updateType.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class VersionBean implements Serializable {
    public String links;
    public String equipmentType;
    public String describes;
    public int updateType;
    public String number;
}
