/*
 * Event carrying the new name of the upload playlist.
 */
package com.pelbedex.android.ovencloud.event;

public class OnUpdateUploadPlayListNameEvent {
    public OnUpdateUploadPlayListNameEvent(String name) {
        this.playListName = name;
    }

    public String playListName = null;
}
