package com.pelbedex.android.ovencloud.event;

/**
 * The player's current position in ms, posted on every tick of the position timer.
 */
public class OvenUpdateTimeEvent {
    public OvenUpdateTimeEvent(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int currentPosition;
}
