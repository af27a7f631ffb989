/*
 * Event carrying the PlayList that the user chose to share.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.PlayList;

public class OnClickSharePlayListEvent {
    public PlayList playList;

    public OnClickSharePlayListEvent(PlayList playList) {
        this.playList = playList;
    }
}
