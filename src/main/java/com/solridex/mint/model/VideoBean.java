/*
 * Response model whose data field holds the list of video items.
 */
package com.solridex.mint.model;

import java.util.List;

public class VideoBean extends BaseBean{
    public List<VideoItemBean> data;
}
