/*
 * Carries the access token from a sign-up reply and returns null when result is absent.
 */
package com.pelbedex.android.ovencloud.response;

public class SignupResponse extends BaseResponse {
    public Result result;

    public String getAccessToken(){
        return result == null  ? null : result.access_token;
    }

    static class Result {
        public String access_token;
    }


}
