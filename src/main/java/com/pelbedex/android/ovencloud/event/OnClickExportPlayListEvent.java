/*
 * Event carrying the PlayList to export together with its video count, so subscribers receive both
 * in one object.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.PlayList;

public class OnClickExportPlayListEvent {
    public PlayList playList;
    public int videoCount;

    public OnClickExportPlayListEvent(PlayList playList, int videoCount) {
        this.playList = playList;
        this.videoCount = videoCount;
    }
}
