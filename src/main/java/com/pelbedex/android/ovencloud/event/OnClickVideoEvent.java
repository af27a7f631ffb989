/*
 * Event carrying the Video that the user clicked.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.Video;

public class OnClickVideoEvent {
    public OnClickVideoEvent(Video video) {
        this.video = video;
    }

    public Video video;
}
