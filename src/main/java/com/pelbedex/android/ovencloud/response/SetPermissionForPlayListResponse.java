/*
 * Declares no fields, so only the inherited BaseResponse fields carry data.
 */
package com.pelbedex.android.ovencloud.response;

public class SetPermissionForPlayListResponse extends BaseResponse{
}
