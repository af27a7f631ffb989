/*
 * Event telling subscribers that initialization of the carried OvenMediaPlayer is complete.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

public class OvenInitCompleteEvent {
    public OvenInitCompleteEvent(OvenMediaPlayer ovenMediaPlayer) {
        this.ovenMediaPlayer = ovenMediaPlayer;
    }

    public OvenMediaPlayer ovenMediaPlayer;
}
