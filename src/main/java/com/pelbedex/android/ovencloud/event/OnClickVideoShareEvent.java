/*
 * Event carrying the Video the user chose to share.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.Video;

public class OnClickVideoShareEvent {
    public OnClickVideoShareEvent(Video video) {
        this.video = video;
    }

    public Video video;
}
