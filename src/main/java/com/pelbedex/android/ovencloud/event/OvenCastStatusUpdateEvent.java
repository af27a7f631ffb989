/*
 * Pairs a Video with a Google Cast MediaStatus, so subscribers receive the video and its cast
 * status in one object.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.Video;
import com.google.android.gms.cast.MediaStatus;

public class OvenCastStatusUpdateEvent {
    public OvenCastStatusUpdateEvent(Video video, MediaStatus mediaStatus) {
        this.video = video;
        this.mediaStatus = mediaStatus;
    }

    public Video video;
    public MediaStatus mediaStatus;
}
