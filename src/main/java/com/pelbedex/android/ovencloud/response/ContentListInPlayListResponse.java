/*
 * Maps a reply with a Number total and a list of Video items under result; both getters read
 * result without a null check, and the total is narrowed to long.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.models.Video;

import java.util.List;

public class ContentListInPlayListResponse extends BaseResponse {

    public Result result;
    public long getTotalCount() {return result.total_count.longValue();}
    public List<Video> getContentList () {return result.content;}

    static class Result {
        Number total_count;
        List<Video> content;
    }
}
