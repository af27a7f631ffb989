/*
 * Adds nothing to BaseResponse, so only the common result code, message and info fields apply.
 */
package com.pelbedex.android.ovencloud.response;

public class ApproveAccessSharedPlayListResponse extends BaseResponse{
}
