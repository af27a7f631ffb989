/*
 * Declares no fields of its own, so an instance holds only the inherited BaseResponse fields.
 */
package com.pelbedex.android.ovencloud.response;

public class AccessSharedPlayListViaCodeResponse extends BaseResponse {
}
