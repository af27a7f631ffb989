/*
 * Has no members; only the inherited BaseResponse fields hold data.
 */
package com.pelbedex.android.ovencloud.response;

public class InviteUserToSharedPlayListResponse extends BaseResponse {
}
