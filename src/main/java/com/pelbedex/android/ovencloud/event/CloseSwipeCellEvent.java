/*
 * Event asking subscribers to close a swipe cell, carrying the sender.
 */
package com.pelbedex.android.ovencloud.event;

public class CloseSwipeCellEvent {
    public CloseSwipeCellEvent(Object sender) {
        this.sender = sender;
    }

    public Object sender;
}
