/*
 * Event carrying the Video the user chose to rename.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.Video;

public class OnClickRenameVideoEvent {
    public OnClickRenameVideoEvent(Video video) {
        this.video = video;
    }

    public Video video;
}
