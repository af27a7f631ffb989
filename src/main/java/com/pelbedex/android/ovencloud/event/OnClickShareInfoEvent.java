/*
 * Event carrying the PlayList whose sharing information was requested.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.PlayList;

public class OnClickShareInfoEvent {
    public PlayList playList;

    public OnClickShareInfoEvent(PlayList playList) {
        this.playList = playList;
    }
}
