/*
 * Event object carrying the prepared player and the isPlaying flag passed in when it is built,
 * both held in public fields set by the constructor.
 */
package com.pelbedex.android.ovencloud.event.temp;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

/**
 * VideoPlayManager's repost of its local player's status callback.
 */
public class LocalPlayerPreparedEvent {
    public LocalPlayerPreparedEvent(OvenMediaPlayer ovenMediaPlayer, boolean isPlaying) {
        this.ovenMediaPlayer = ovenMediaPlayer;
        this.isPlaying = isPlaying;
    }

    public OvenMediaPlayer ovenMediaPlayer;
    public boolean isPlaying;
}
