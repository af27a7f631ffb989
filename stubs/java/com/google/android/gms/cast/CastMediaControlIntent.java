/*
 * Stand-in for the Google Cast SDK's CastMediaControlIntent (not served): the media-route
 * control category for devices that can run a given receiver application.
 */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) throw new IllegalArgumentException("applicationId cannot be null");
        return CATEGORY_CAST + "/" + applicationId;
    }
}
