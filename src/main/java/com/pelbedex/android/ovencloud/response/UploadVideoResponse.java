/*
 * Returns the content id from a reply. getContentId throws if result was never set.
 */
package com.pelbedex.android.ovencloud.response;

public class UploadVideoResponse extends BaseResponse {

    public String getContentId(){
        return result.content_id;
    }

    public Result result;

    static class Result {
        String content_id;
    }



}
