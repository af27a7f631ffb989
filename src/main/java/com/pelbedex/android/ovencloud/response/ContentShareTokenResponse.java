/*
 * Reads a token and a URL from the nested result object; both getters need result to be present.
 */
package com.pelbedex.android.ovencloud.response;

public class ContentShareTokenResponse extends BaseResponse {

    class Result {
        String token;
        String url;
    }

    Result result;

    public String getToken() { return result.token; }
    public String getShereURL() { return result.url; }
}
