package com.pelbedex.android.ovencloud.event.temp;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

/**
 * VideoPlayManager's repost of its local player's status callback.
 */
public class LocalPlayerInitCompleteEvent {
    public LocalPlayerInitCompleteEvent(OvenMediaPlayer ovenMediaPlayer) {
        this.ovenMediaPlayer = ovenMediaPlayer;
    }

    public OvenMediaPlayer ovenMediaPlayer;
}
