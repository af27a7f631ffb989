/*
 * Exposes a content id and a URL from the nested result; both getters read it without a null
 * check.
 */
package com.pelbedex.android.ovencloud.response;

public class ContentStreamingURLResponse extends BaseResponse {

    public Number getContentId() { return result.content_id; }
    public String getURL() { return result.url; }


    static class Result {
        Number content_id;
        String url;
    }

    Result result;

}
