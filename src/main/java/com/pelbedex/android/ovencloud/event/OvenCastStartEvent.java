/*
 * Event carrying the Video with which casting should start.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.Video;

public class OvenCastStartEvent {
    public OvenCastStartEvent(Video video) {
        this.video = video;
    }

    public Video video;
}
