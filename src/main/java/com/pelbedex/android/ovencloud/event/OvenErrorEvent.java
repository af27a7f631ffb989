/*
 * Reports a playback failure to subscribers, carrying the OvenMediaPlayer that raised it, the
 * error and extra codes, and a text reason.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

public class OvenErrorEvent {
    public OvenMediaPlayer ovenMediaPlayer;
    public int error;
    public int extra;
    public String reason;

    public OvenErrorEvent(OvenMediaPlayer ovenMediaPlayer, int error, int extra, String reason) {
        this.ovenMediaPlayer = ovenMediaPlayer;
        this.error = error;
        this.extra = extra;
        this.reason = reason;
    }
}
