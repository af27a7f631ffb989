package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.ShareFolderAccessUser;

/**
 * Posted by a cell's swipe button; carries the row's model.
 */
public class ShareFolderAccessUserAcceptEvent {
    public ShareFolderAccessUserAcceptEvent(ShareFolderAccessUser user) {
        this.user = user;
    }

    public ShareFolderAccessUser user;
}
