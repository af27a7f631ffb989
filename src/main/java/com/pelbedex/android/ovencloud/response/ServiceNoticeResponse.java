/*
 * Returns the ServiceNotice list held in result; the getter needs result to be non-null.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.models.ServiceNotice;

import java.util.List;

public class ServiceNoticeResponse extends BaseResponse {
    class Result {
        List<ServiceNotice> notice;
    }

    public Result result;
    public List<ServiceNotice> getNoticeList() { return result.notice; }
}
