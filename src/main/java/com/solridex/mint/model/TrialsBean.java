/*
 * One trial entry with an id, number, banner link, title and an int showVip tier.
 */
package com.solridex.mint.model;

import java.io.Serializable;

public class TrialsBean implements Serializable {
    public String id;
    public String number;
    public String bannerUrl;
    public String title;
    //是否vip3 vip2 免费1
    public int showVip;
}
