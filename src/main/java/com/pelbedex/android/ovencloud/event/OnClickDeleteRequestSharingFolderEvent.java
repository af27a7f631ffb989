/*
 * Event carrying the SharedPlayList of a folder whose sharing request the user chose to delete.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.SharedPlayList;

public class OnClickDeleteRequestSharingFolderEvent {
    public SharedPlayList playList;

    public OnClickDeleteRequestSharingFolderEvent(SharedPlayList sp) {
        this.playList = sp;
    }
}
