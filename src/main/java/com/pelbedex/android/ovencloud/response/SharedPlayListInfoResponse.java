/*
 * Wraps the full shared-playlist reply: user entries with a status, e-mails invited without an
 * account, share code, approval flag, host user index, permission and playlist id. Two builders
 * sort the raw users into model lists. The access-user list keeps only HOST entries. The member
 * list keeps USE and CLIENT entries and then adds every no_users e-mail. Permission checks match
 * the client variant, except that a missing right reads as READ.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.models.ShareFolderAccessUser;
import com.pelbedex.android.ovencloud.models.ShareFolderMember;

import java.util.ArrayList;
import java.util.List;

public class SharedPlayListInfoResponse extends BaseResponse {
	public static final String PERMISSION_READ = "READ"; // 보기 권한.
	public static final String PERMISSION_UPLOAD = "UPLOAD"; // 보기, 업로드 권한.
	public static final String PERMISSION_ALL = "ALL"; // 보기, 업로드, 다운로드 등의 모든 권한.

    public Result result;

	public List<User> getUserList(){
		// Returns the same list held in result, so changes to it also change the reply data.
		return result.users;
	}

    public String getSharedCode(){
        return result.shared_code;
    }

	public boolean isCheckApproval() {
		return result.is_check_approval;
	}

	public void setIsCheckApproval(boolean isCheckApproval) {
		result.is_check_approval = isCheckApproval;
	}

    public long getHostUserIdx(){
        return result.host_user_idx.longValue();
    }

	public String getPermission() {
		// Defaulting to READ means callers passing getPermission() into the checks below never
		// pass null.
		return result.right == null ? PERMISSION_READ : result.right;
	}

	public void setPermission(String right) {
		result.right = right;
	}

	public boolean hasReadPermission(String permission) {
		return true;
	}

	public boolean hasUploadPermission(String permission) {
		return PERMISSION_ALL.equals(permission) || PERMISSION_UPLOAD.equals(permission);
	}

	public boolean hasAllPermission(String permission) {
		return PERMISSION_ALL.equals(permission);
	}

    static class Result {
        public List<User> users;
        public List<NoUser> no_users;
		public String shared_code;
		public boolean is_check_approval;
		public Number host_user_idx;
		public String right;
		public String playlist_id;
    }

    static class User {
        public static final String TYPE_ACCESS_USER = "HOST";
        public static final String TYPE_USE_USER = "USE";
        public static final String TYPE_CLIENT_USER = "CLIENT";
        public static final String TYPE_EXPIRE_USER = "EXPIRE";
		public Number user_idx;
		public String name;
		public String email;
		public String status;
    }

    static class NoUser {
		public Number reg_date;
		public String email;
    }


    public List<ShareFolderAccessUser> getSharedFolderAccessUserList(){
        List<ShareFolderAccessUser> accesses = new ArrayList<ShareFolderAccessUser>();
        // result.users is iterated without a null check, unlike no_users below, so a reply without
        // users throws here.
        for(User u : result.users) {
            if(User.TYPE_ACCESS_USER.equals(u.status)) {
                // A HOST entry becomes an access user marked STATUS_WAIT_APPROVAL.
                accesses.add(new ShareFolderAccessUser(u.user_idx.longValue(), u.name, u.email, ShareFolderMember.STATUS_WAIT_APPROVAL));
            }
        }
        return accesses;
    }

    public List<ShareFolderMember> getSharedFolderMemberList(){
        List<ShareFolderMember> users = new ArrayList<ShareFolderMember>();

        // Status maps as follows: HOST and EXPIRE are skipped, USE becomes available, and CLIENT
        // becomes waiting for approval. Any other status, null included, is dropped with no error.
        // For example, users [USE a, CLIENT b, EXPIRE c] plus no_users [x] give a (available), b
        // (waiting) and x (waiting).
        for(User u : result.users) {
            if(User.TYPE_ACCESS_USER.equals(u.status)) {
                continue;
            } else if(User.TYPE_EXPIRE_USER.equals(u.status)) {
                continue;
            } else if(User.TYPE_USE_USER.equals(u.status)) {
                users.add(new ShareFolderMember(u.user_idx.longValue(), u.name, u.email, ShareFolderMember.STATUS_AVAILABLE));
            } else if(User.TYPE_CLIENT_USER.equals(u.status)) {
                users.add(new ShareFolderMember(u.user_idx.longValue(), u.name, u.email, ShareFolderMember.STATUS_WAIT_APPROVAL));
            }
        }

        // Invited e-mail addresses without an account
        if(result.no_users != null) {
            for(NoUser nouser : result.no_users) {
                // Invitees have no account, so the index -1 and a null name stand in for them.
                // They always wait for approval.
                users.add(new ShareFolderMember(-1L, null, nouser.email, ShareFolderMember.STATUS_WAIT_APPROVAL));
            }
        }

        return users;
    }

	public String getPlayListId(){
		return result.playlist_id;
	}
}
