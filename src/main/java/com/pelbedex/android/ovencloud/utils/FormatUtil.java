/*
 * Turns durations, epoch-millisecond timestamps and byte counts into display strings, and computes
 * date strings one month or one year ahead. Dates use the yyyy-MM-dd pattern. Timestamps are
 * formatted by Android's DateFormat in the device's time zone, and the date-shifting methods
 * reparse that text with Joda-Time before adding the period.
 */
package com.pelbedex.android.ovencloud.utils;

import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

public class FormatUtil {

    /**
     * Splits the milliseconds into hours, minutes and seconds with integer division, dropping
     * leftover milliseconds and zero-padding each part to two digits; hours appear only when
     * nonzero. Example: 3723000 gives 1 h, 2 min and 3 s, so "01:02:03", while 65000 gives
     * "01:05".
     */
    public static String formatMillis(int millis) {
        String result = "";

        int hr = millis / 3600000;
        millis %= 3600000;
        int min = millis / 60000;
        millis %= 60000;
        int sec = millis / 1000;

        if (hr > 0) {
            if (hr > 9)
                result += hr + ":";
            else
                result += "0" + hr + ":";
        }

        if (min >= 0) {
            if (min > 9)
                result += min + ":";
            else
                result += "0" + min + ":";
        }

        if (sec > 9)
            result += sec;
        else
            result += "0" + sec;

        return result;
    }

    public static String formatDateYYMMDD(long date) {
        return DateFormat.format("yyyy-MM-dd", date).toString();
    }

    public static String formatDateMMDDHHmm(long date) {
        return DateFormat.format("MM.dd HH:mm", date).toString();
    }

    public static String formatFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // Picks the unit from the power of 1024 the size reaches: for 1536 the log ratio is about
        // 1.06, truncated to 1, so 1536/1024 = 1.5 and the result is "1.5KB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    public static String todayYYYYMMDD() {
        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(d);
    }

    public static String afterOneMonthFromToday() {
        return DateTime.now().plusMonths(1).toString("yyyy-MM-dd");
    }

    public static String afterOneYearFormDate(long date) {
        String dateString = DateFormat.format("yyyy-MM-dd", date).toString();
        return DateTime.parse(dateString).plusYears(1).toString("yyyy-MM-dd");
    }

    public static String afterOneMonthFromDate(long date) {
        String dateString = DateFormat.format("yyyy-MM-dd", date).toString();
        return DateTime.parse(dateString).plusMonths(1).toString("yyyy-MM-dd");
    }
}
