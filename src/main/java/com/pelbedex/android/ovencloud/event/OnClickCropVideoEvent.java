/*
 * Event carrying the Video the user chose to crop.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.Video;

public class OnClickCropVideoEvent {
    public OnClickCropVideoEvent(Video video) {
        this.video = video;
    }

    public Video video;
}
