package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.ShareFolderMember;

/**
 * Carries the shared-folder member the owner removes.
 */
public class ShareFolderMemberDeleteEvent {
    public ShareFolderMember member;

    public ShareFolderMemberDeleteEvent(ShareFolderMember member) {
        this.member = member;
    }
}
