/*
 * Returns the notifications list from result, which must be non-null when the getter is called.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.models.Notice;

import java.util.List;

public class NoticeListResponse extends BaseResponse {
    static class Result {
        List<Notice> notifications;
    }

    public Result result;

    public List<Notice> getUserNotificationList() { return result.notifications; }
}
