package com.pelbedex.android.ovencloud.response;

public class VerifyAccessTokenResponse extends BaseResponse {
}
