/*
 * Event carrying a flag that says whether storage is exceeded.
 */
package com.pelbedex.android.ovencloud.event;

public class OnExceedStorageEvent {
    public boolean exceed;

    public OnExceedStorageEvent(boolean exceed) {
        this.exceed = exceed;
    }
}
