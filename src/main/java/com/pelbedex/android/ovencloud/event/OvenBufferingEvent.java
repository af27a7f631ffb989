/*
 * Reports buffering progress to subscribers, carrying the OvenMediaPlayer that is buffering and a
 * percent value.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

public class OvenBufferingEvent {
    public OvenBufferingEvent(OvenMediaPlayer ovenMediaPlayer, int percent) {
        this.ovenMediaPlayer = ovenMediaPlayer;
        this.percent = percent;
    }

    public OvenMediaPlayer ovenMediaPlayer;
    public int percent;
}
