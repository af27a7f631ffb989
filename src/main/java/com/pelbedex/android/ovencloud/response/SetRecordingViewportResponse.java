/*
 * Empty subclass whose content is the inherited result code, message and info.
 */
package com.pelbedex.android.ovencloud.response;

public class SetRecordingViewportResponse extends BaseResponse {
}
