/*
 * Unwraps three parts of the result object: a summoner list, recording info and log info. Each
 * getter returns null when the reply had no result, so callers check for null instead of catching
 * an exception.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.models.LoLGameRecordingInfo;
import com.pelbedex.android.ovencloud.models.LoLSummoner;

import java.util.List;

public class LoLSummonerListResponse extends BaseResponse {
    static class Result {
        public List<LoLSummoner> summoner_list;
        public LoLGameRecordingInfo record_info;
        public LoLLogInfo log_info;
    }

    public Result result;

    public List<LoLSummoner> getSommonerList() { return result == null ? null : result.summoner_list; }
    public LoLGameRecordingInfo getGameRecordingInfo() { return result == null ? null : result.record_info; }

    public LoLLogInfo getLogInfo() { return result == null ? null : result.log_info; }
}
