/*
 * Event carrying the SharedPlayList of an invited folder that the user chose to delete.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.SharedPlayList;

public class OnClickDeleteInvitedFolderEvent {
    public SharedPlayList playList;

    public OnClickDeleteInvitedFolderEvent(SharedPlayList sp) {
        this.playList = sp;
    }
}
