package com.pelbedex.converter.subtitles.utils;

import java.util.Locale;

/**
 * Converts cue times between milliseconds and the SRT and WebVTT time notations.
 */
public class CueTimeUtils {

    /**
     * e.g. 3723004 gives "01:02:03,004".
     */
    public static String convertTimestampToSRTTime(long timestamp) {
        return formatTime(timestamp, ',');
    }

    /**
     * e.g. 3723004 gives "01:02:03.004"; the hours are always written.
     */
    public static String convertTimestampToWEBVTTTime(long timestamp) {
        return formatTime(timestamp, '.');
    }

    /**
     * "HH:MM:SS,mmm" to milliseconds, e.g. "01:02:03,004" gives 3723004.
     */
    public static long convertSRTTImeToTimestamp(String srtTime) {
        return parseTime(srtTime);
    }

    /**
     * "HH:MM:SS.mmm" or "MM:SS.mmm" to milliseconds, e.g. "02:03.004" gives 123004.
     */
    public static long convertWEBVTTTImeToTimestamp(String webvttTime) {
        return parseTime(webvttTime);
    }

    private static String formatTime(long timestamp, char msSeparator) {
        long hours = timestamp / 3600000;
        long minutes = (timestamp / 60000) % 60;
        long seconds = (timestamp / 1000) % 60;
        long millis = timestamp % 1000;
        return String.format(Locale.US, "%02d:%02d:%02d%c%03d", hours, minutes, seconds, msSeparator, millis);
    }

    // The last three digits are the milliseconds, after one separator character; before it come
    // the ":"-separated hours (optional), minutes and seconds.
    private static long parseTime(String time) {
        int msIndex = time.length() - 3;
        long timestamp = 0;
        for (String part : time.substring(0, msIndex - 1).split(":")) {
            timestamp = timestamp * 60 + Long.parseLong(part);
        }
        return timestamp * 1000 + Long.parseLong(time.substring(msIndex));
    }
}
