/*
 * Adds no fields or methods, so only the data BaseResponse reads is available.
 */
package com.pelbedex.android.ovencloud.response;

public class UnbindContentAndCaptionResponse extends BaseResponse {
}
