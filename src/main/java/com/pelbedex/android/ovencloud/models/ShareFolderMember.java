/*
 * Member of a shared folder: id, name, email and an approval status taken from the two constants.
 */
package com.pelbedex.android.ovencloud.models;

public class ShareFolderMember {
    public static final int STATUS_AVAILABLE            = 1; //승인대기가 아닌 모든것
    public static final int STATUS_WAIT_APPROVAL        = 2; //초대승인대기.

    public String email;
    public int status;

    public long idx;
    public String name;

    public ShareFolderMember(long idx, String name, String email, int status) {
        this.email = email;
        this.status = status;

        this.idx = idx;
        this.name = name;
    }

    public boolean isNoUser() {
        // Placeholder test: idx -1 together with a null name means no real user; email and status
        // are not checked.
        if (this.idx == -1 && this.name == null)
            return true;
        else
            return false;
    }
}
