/*
 * Exposes the upload URL, access token and playlist id from a reply. Every getter dereferences the
 * package-private result, so it must be set first.
 */
package com.pelbedex.android.ovencloud.response;

public class UploadURLResponse extends BaseResponse {
    Result result;

    public String getPlayListId(){
        return result.playlist_id;
    }

    public String getURL(){
        return result.url;
    }

    public String getAccessToken(){
        return result.access_token;
    }

    static class Result {
        String url;
        String access_token;
        String playlist_id;
    }



}
