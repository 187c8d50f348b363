/*
 * Single-method callback type that the static scroll-top holder stores and hands out.
 */
package com.solridex.mint.inter;

/**
 * 需要滚动到顶部时的回调接口
 */
public interface onScrollTopListener {
    void scrollTop();
}
