/*
 * One catalog entry with a name, video link and size, plus a local isPlaying flag that is false by
 * default.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class CouserCataLogsItem implements Serializable {

    public String videoSize;
    public String name;
    public String videoLink;
    public boolean isPlaying;
}
