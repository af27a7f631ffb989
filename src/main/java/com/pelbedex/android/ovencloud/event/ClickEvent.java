/*
 * Event that carries the View that was clicked to subscribers.
 */
package com.pelbedex.android.ovencloud.event;

import android.view.View;

public class ClickEvent {
    public ClickEvent(View sender) {
        this.sender = sender;
    }

    public View sender;
}
