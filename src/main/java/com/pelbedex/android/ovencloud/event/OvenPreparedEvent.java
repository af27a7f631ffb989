/*
 * Reports whether the carried OvenMediaPlayer prepared successfully. The success field is
 * package-private, so only classes in this package can read it.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

public class OvenPreparedEvent {
    public OvenPreparedEvent(OvenMediaPlayer ovenMediaPlayer, boolean success) {
        this.ovenMediaPlayer = ovenMediaPlayer;
        this.success = success;
    }

    public OvenMediaPlayer ovenMediaPlayer;
    boolean success;
}
