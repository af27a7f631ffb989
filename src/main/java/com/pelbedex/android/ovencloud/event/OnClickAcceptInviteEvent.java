/*
 * Event carrying the SharedPlayList whose invite was accepted by the user.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.SharedPlayList;

public class OnClickAcceptInviteEvent {
    public SharedPlayList playList;

    public OnClickAcceptInviteEvent(SharedPlayList playList) {
        this.playList = playList;
    }
}
