/*
 * Reads a new-notice count from result, either as an int or as a label capped at "99+".
 */
package com.pelbedex.android.ovencloud.response;

public class NoticeCountResponse extends BaseResponse {

    static class Result {Number new_count;}
    public Result result;

    //데이터 유효성 체크를 하셔야 합니다.
    public String getCountString() {
        // Example: a count of 150 gives "99+", while 99 gives "99".
        if(result.new_count.intValue() > 99) return "99+";
        return result.new_count.toString();
    }

    public int getCount() { return result.new_count.intValue(); }
}
