/*
 * Has no members; the result codes, message and info objects come from BaseResponse.
 */
package com.pelbedex.android.ovencloud.response;

public class BindContentAndCaptionResponse extends BaseResponse {
}
