package com.pelbedex.android.ovencloud.utils;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Google Analytics events sent from the screens.
 */
public class GAUtil {

    /**
     * Sends a "ui_action"/"button_press" event labelled with the button's name.
     */
    public static void sendButtonClickEvent(Context context, String label, Long value) {
        EasyTracker.getInstance(context).send(MapBuilder.createEvent("ui_action", "button_press", label, value).build());
    }
}
