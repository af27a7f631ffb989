/*
 * Event object pairing the player that raised the error with the int value what, both kept in
 * public fields set by the constructor.
 */
package com.pelbedex.android.ovencloud.event.temp;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

/**
 * VideoPlayManager's repost of its local player's status callback.
 */
public class LocalPlayerErrorEvent {
    public LocalPlayerErrorEvent(OvenMediaPlayer ovenMediaPlayer, int what) {
        this.ovenMediaPlayer = ovenMediaPlayer;
        this.what = what;
    }

    public OvenMediaPlayer ovenMediaPlayer;
    public int what;
}
