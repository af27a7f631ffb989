package com.pelbedex.android.ovencloud.paralloid;

/**
 * Fires once per armed downward drag while no refresh is running.
 */
public interface OnScrollReachToBottomListener {
    /**
     * Called when the scroll size reached to the bottom of the list view.
     */
    void onScrollReachToBottom();
}
