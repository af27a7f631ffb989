package com.pelbedex.android.ovencloud.response;

/**
 * Top-level app block of BaseResponse: the newest version, where to get it, and whether the
 * running version must be replaced before the app may go on.
 */
public class AppInfo {
    public String version;
    public String market_url;
    public boolean is_force_upgrade;

    public boolean isForceUpgrade() {
        return is_force_upgrade;
    }
}
