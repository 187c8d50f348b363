/*
 * Avatar entry whose inherited data list holds further AvatarBean items of the same shape.
 */
package com.solridex.mint.model;

public class AvatarBean extends GenericsBaseBean<AvatarBean> {
    public String content;
    public String id;
    public String imageUrl;
}
