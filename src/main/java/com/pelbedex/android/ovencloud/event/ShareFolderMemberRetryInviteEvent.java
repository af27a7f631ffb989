package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.ShareFolderMember;

/**
 * Posted by a cell's swipe button; carries the row's model.
 */
public class ShareFolderMemberRetryInviteEvent {
    public ShareFolderMemberRetryInviteEvent(ShareFolderMember member) {
        this.member = member;
    }

    public ShareFolderMember member;
}
