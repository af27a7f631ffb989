/*
 * Event carrying the PlayList that the user chose to rename.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.PlayList;

public class OnClickRenamePlayListEvent {
    public PlayList playList;

    public OnClickRenamePlayListEvent(PlayList playList) {
        this.playList = playList;
    }
}
