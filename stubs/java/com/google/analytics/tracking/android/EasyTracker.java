/*
 * Stand-in for Google Analytics v3's EasyTracker (not served). Plain: it keeps the hits it is
 * given in memory and sends nothing over the network.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {
    private static EasyTracker sInstance;

    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }

    public synchronized void send(Map<String, String> params) {
        mHits.add(params);
    }
}
