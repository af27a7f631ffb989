/*
 * Event carrying the new cast volume as a double value.
 */
package com.pelbedex.android.ovencloud.event;

public class OvenCastVolumeChangedEvent {
    public double volume;

    public OvenCastVolumeChangedEvent(double volume) {
        this.volume = volume;
    }
}
