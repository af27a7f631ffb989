/*
 * Reads an access token from result, returning null when the reply had no result.
 */
package com.pelbedex.android.ovencloud.response;

public class LoginResponse extends BaseResponse {

    static class Result {
        public String access_token;
    }
    public Result result;
    public String getAccessToken() { return result == null ? null : result.access_token; }
}
