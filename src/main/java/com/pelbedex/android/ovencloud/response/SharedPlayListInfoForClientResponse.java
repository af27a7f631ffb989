/*
 * Wraps the shared-playlist reply seen by a client. Its Result holds the share code, approval
 * flag, host user index, permission string and playlist id, and each accessor reads or writes that
 * object directly, so result must be set before any of them is called. The permission checks
 * compare a given string with the constants: read passes for any value, upload passes for UPLOAD
 * or ALL, and all passes only for ALL.
 */
package com.pelbedex.android.ovencloud.response;

public class SharedPlayListInfoForClientResponse extends BaseResponse {
	public static final String PERMISSION_READ = "READ"; // 보기 권한.
	public static final String PERMISSION_UPLOAD = "UPLOAD"; // 보기, 업로드 권한.
	public static final String PERMISSION_ALL = "ALL"; // 보기, 업로드, 다운로드 등의 모든 권한.

    public Result result;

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
        // longValue accepts whatever numeric type host_user_idx holds and drops any fraction; a
        // missing index throws NullPointerException here.
        return result.host_user_idx.longValue();
    }

	public String getPermission() {
		// A missing right is returned as null here, with no READ default.
		return result.right;
	}

	public void setPermission(String right) {
		result.right = right;
	}

	public boolean hasReadPermission(String permission) {
		// The argument is ignored, so any value, null included, counts as readable.
		return true;
	}

	public boolean hasUploadPermission(String permission) {
		// The constant goes first, so a null permission yields false instead of throwing.
		return PERMISSION_ALL.equals(permission) || PERMISSION_UPLOAD.equals(permission);
	}

	public boolean hasAllPermission(String permission) {
		return PERMISSION_ALL.equals(permission);
	}

    static class Result {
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

	public String getPlayListId(){
		return result.playlist_id;
	}
}
