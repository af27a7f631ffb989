/*
 * Event carrying the AppInfo response to subscribers when an upgrade is required.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.response.AppInfo;

public class OvenCloudRequireUpgradeEvent {
    public OvenCloudRequireUpgradeEvent(AppInfo info) {
        this.info = info;
    }

    public AppInfo info;
}
