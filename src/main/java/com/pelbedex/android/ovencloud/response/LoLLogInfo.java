/*
 * Plain holder for a last log index and a list of LoLGameRecordingLog entries.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.models.LoLGameRecordingLog;

import java.util.List;

public class LoLLogInfo {
    public Number last_lol_summoner_log_idx;
    public List<LoLGameRecordingLog> log_list;
}
