/*
 * Event asking for media to load on the cast device at a given play position.
 */
package com.pelbedex.android.ovencloud.event;

public class OvenCastRequestLoadMediaEvent {
    public int playPosition;

    public OvenCastRequestLoadMediaEvent(int playPosition) {
        this.playPosition = playPosition;
    }
}
