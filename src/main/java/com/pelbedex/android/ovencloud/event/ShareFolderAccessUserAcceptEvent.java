package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.ShareFolderAccessUser;

/**
 * Carries the join requester the owner accepts.
 */
public class ShareFolderAccessUserAcceptEvent {
    public ShareFolderAccessUser user;

    public ShareFolderAccessUserAcceptEvent(ShareFolderAccessUser user) {
        this.user = user;
    }
}
