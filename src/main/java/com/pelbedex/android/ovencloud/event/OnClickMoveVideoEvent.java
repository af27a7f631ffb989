/*
 * Event carrying the Video the user chose to move.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.Video;

public class OnClickMoveVideoEvent {
    public OnClickMoveVideoEvent(Video video) {
        this.video = video;
    }

    public Video video;
}
