package com.pelbedex.android.ovencloud.event;

import de.greenrobot.event.EventBus;

/**
 * The bus for upload requests: its own EventBus instance, apart from EventBus.getDefault() and
 * OvenCloudApp.getSystemEventBus().
 */
public class UploadEventBus {
    private static volatile EventBus sDefault;

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (UploadEventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }
}
