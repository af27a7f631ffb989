/*
 * Event telling subscribers that playback on the carried OvenMediaPlayer has completed.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

public class OvenPlayCompletionEvent {
    public OvenPlayCompletionEvent(OvenMediaPlayer ovenMediaPlayer) {
        this.ovenMediaPlayer = ovenMediaPlayer;
    }

    public OvenMediaPlayer ovenMediaPlayer;
}
