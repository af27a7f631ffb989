package com.pelbedex.android.ovencloud.paralloid;

/**
 * Gets the new and previous scroll offsets together in one call.
 */
public interface OnScrollChangedListener {
    /**
     * Called when the scroll size has been changed.
     * @param who The view that has been scrolled.
     * @param l The scrolled x
     * @param t The scrolled y
     * @param oldl The last x
     * @param oldt The last y
     */
    void onScrollChanged(Object who, int l, int t, int oldl, int oldt);
}
