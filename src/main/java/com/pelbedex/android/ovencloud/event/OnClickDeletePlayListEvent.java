/*
 * Event carrying the PlayList that the user chose to delete.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.PlayList;

public class OnClickDeletePlayListEvent {
    public PlayList playList;

    public OnClickDeletePlayListEvent(PlayList playList) {
        this.playList = playList;
    }
}
