/*
 * Field bag for one logged game and recording attempt of a summoner: start, end and failure times
 * for the game and the recording, ids, region, summoner name and a status string.
 */
package com.pelbedex.android.ovencloud.models;

public class LoLGameRecordingLog
{
    public LoLGameRecordingLog() {}

    public Number record_end_date;
    public Number game_failed_date;
    public Number game_end_date;
    public Number record_failed_date;
    public Number record_start_date;
    public Number game_start_date;
    public Number lol_summoner_log_idx;
    public Number lol_summoner_idx;
    public Number game_id;
    public Number reg_date;
    public String region;
    public String status;
    public String summoner_name;
}
