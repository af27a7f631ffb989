/*
 * Maps a reply whose result object holds a list of ContentCount items; the getter reads
 * result.content and needs result to be non-null.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.models.ContentCount;

import java.util.List;

public class ContentCountInPlayListResponse extends BaseResponse {
    Result result;

    public List<ContentCount> getContentCountList() {
        return result.content;
    }

    static class Result {
        List<ContentCount> content;
    }
}
