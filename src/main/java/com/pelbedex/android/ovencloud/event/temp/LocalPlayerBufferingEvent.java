/*
 * Event object that hands the player reporting buffering and its percent to subscribers, both
 * stored as public fields by the constructor.
 */
package com.pelbedex.android.ovencloud.event.temp;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

/**
 * VideoPlayManager's repost of its local player's status callback.
 */
public class LocalPlayerBufferingEvent {
    public LocalPlayerBufferingEvent(OvenMediaPlayer ovenMediaPlayer, int percent) {
        this.ovenMediaPlayer = ovenMediaPlayer;
        this.percent = percent;
    }

    public OvenMediaPlayer ovenMediaPlayer;
    public int percent;
}
