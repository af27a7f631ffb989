/*
 * Same shape as the playlist content reply: a Number total narrowed to long and a Video list, both
 * read from result without a null check.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.models.Video;

import java.util.List;

public class SearchContentResponse extends BaseResponse {
    public Result result;
    public long getTotalCount() {return result.total_count.longValue();}
    public List<Video> getContentList () {return result.content;}

    static class Result {
        Number total_count;
        List<Video> content;
    }
}
