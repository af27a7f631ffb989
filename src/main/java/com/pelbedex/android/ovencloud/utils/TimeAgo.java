/*
 * Subtracts the moment from the current clock and returns the string resource for the first band
 * the elapsed time falls below: eleven cases, from seconds up to years.
 */
package com.pelbedex.android.ovencloud.utils;

import android.content.Context;

import com.pelbedex.android.ovencloud.R;

/**
 * Says how long ago a moment was, in words ("5 minutes ago", "yesterday", "3 months ago").
 */
public class TimeAgo {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * Months and years are fixed lengths of 30 and 365 days.
     */
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    private final Context mContext;

    public TimeAgo(Context context) {
        mContext = context;
    }

    /**
     * @param millis the moment, in epoch milliseconds; a moment in the future reads as "just now"
     */
    public String timeAgo(long millis) {
        // A moment in the future gives a negative diff, which is below MINUTE.
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return mContext.getString(R.string.time_ago_seconds);
        } else if (diff < 2 * MINUTE) {
            return mContext.getString(R.string.time_ago_minute);
        } else if (diff < HOUR) {
            // Integer division truncates, so 59 min 59 s passes 59.
            return mContext.getString(R.string.time_ago_minutes, diff / MINUTE);
        } else if (diff < 2 * HOUR) {
            return mContext.getString(R.string.time_ago_hour);
        } else if (diff < DAY) {
            return mContext.getString(R.string.time_ago_hours, diff / HOUR);
        } else if (diff < 2 * DAY) {
            return mContext.getString(R.string.time_ago_day);
        } else if (diff < MONTH) {
            // For example, 10.5 days passes 10. A diff of 30 days or more falls through to the
            // month bands.
            return mContext.getString(R.string.time_ago_days, diff / DAY);
        } else if (diff < 2 * MONTH) {
            return mContext.getString(R.string.time_ago_month);
        } else if (diff < YEAR) {
            return mContext.getString(R.string.time_ago_months, diff / MONTH);
        } else if (diff < 2 * YEAR) {
            return mContext.getString(R.string.time_ago_year);
        } else {
            // A diff of 2.9 years passes 2.
            return mContext.getString(R.string.time_ago_years, diff / YEAR);
        }
    }
}
