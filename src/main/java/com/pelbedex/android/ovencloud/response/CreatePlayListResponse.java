/*
 * Declares nothing beyond BaseResponse, so only its shared result fields are available.
 */
package com.pelbedex.android.ovencloud.response;

public class CreatePlayListResponse extends BaseResponse {
}
