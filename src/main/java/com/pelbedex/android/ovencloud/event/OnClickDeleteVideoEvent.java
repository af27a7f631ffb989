/*
 * Event carrying the Video the user chose to delete.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.Video;

public class OnClickDeleteVideoEvent {
    public OnClickDeleteVideoEvent(Video video) {
        this.video = video;
    }

    public Video video;
}
