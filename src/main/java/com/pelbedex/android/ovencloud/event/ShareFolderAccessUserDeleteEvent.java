package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.ShareFolderAccessUser;

/**
 * Carries the join requester whose request the owner deletes.
 */
public class ShareFolderAccessUserDeleteEvent {
    public ShareFolderAccessUser user;

    public ShareFolderAccessUserDeleteEvent(ShareFolderAccessUser user) {
        this.user = user;
    }
}
