/*
 * ShareFolderMember subtype with no added state; the constructor passes all four values straight
 * up.
 */
package com.pelbedex.android.ovencloud.models;

public class ShareFolderAccessUser extends ShareFolderMember
{
    public ShareFolderAccessUser(long idx, String name, String email, int status)
    {
        super(idx, name, email, status);
    }
}
