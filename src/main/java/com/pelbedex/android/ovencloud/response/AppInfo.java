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

    /**
     * Compares the dotted parts as numbers, so 1.10 is newer than 1.9; a missing or empty part
     * counts as 0, and only the digits of a part are read.
     */
    public boolean isNewerThan(String other) {
        String[] mine = version.split("\\."), theirs = other.split("\\.");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            long a = Long.parseLong("0" + (i < mine.length ? mine[i].replaceAll("\\D", "") : ""));
            long b = Long.parseLong("0" + (i < theirs.length ? theirs[i].replaceAll("\\D", "") : ""));
            if (a != b) return a > b;
        }
        return false;
    }
}
