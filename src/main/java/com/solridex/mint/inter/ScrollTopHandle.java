/*
 * Holds one scroll-to-top listener in a static field shared by every instance. Constructing a
 * handle replaces it, and cancel clears it for all callers.
 */
package com.solridex.mint.inter;

public class ScrollTopHandle {
    public static onScrollTopListener mScrollTopListener;

    public ScrollTopHandle(onScrollTopListener mScrollTopListener) {
        ScrollTopHandle.mScrollTopListener = mScrollTopListener;
    }


    public static onScrollTopListener getonScrollTopListener() {
        return mScrollTopListener;
    }

    public void cancel() {
        mScrollTopListener = null;
    }

}
