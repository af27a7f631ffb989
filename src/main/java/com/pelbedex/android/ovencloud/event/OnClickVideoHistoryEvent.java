/*
 * Event carrying the Video clicked from the viewing history.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.Video;

public class OnClickVideoHistoryEvent {
    public OnClickVideoHistoryEvent(Video video) {
        this.video = video;
    }

    public Video video;
}
