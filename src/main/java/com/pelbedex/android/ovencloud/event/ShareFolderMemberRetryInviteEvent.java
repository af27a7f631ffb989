package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.ShareFolderMember;

/**
 * Carries the shared-folder member whose e-mail invitation is sent again.
 */
public class ShareFolderMemberRetryInviteEvent {
    public ShareFolderMember member;

    public ShareFolderMemberRetryInviteEvent(ShareFolderMember member) {
        this.member = member;
    }
}
