/*
 * Event telling subscribers that a seek on the carried OvenMediaPlayer has completed.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

public class OvenSeekCompleteEvent {
    public OvenSeekCompleteEvent(OvenMediaPlayer ovenMediaPlayer) {
        this.ovenMediaPlayer = ovenMediaPlayer;
    }

    public OvenMediaPlayer ovenMediaPlayer;
}
