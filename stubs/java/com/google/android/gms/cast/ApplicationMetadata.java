/*
 * Stand-in for the Google Cast SDK's ApplicationMetadata (not served): the receiver application
 * that was launched.
 */
package com.google.android.gms.cast;

public final class ApplicationMetadata {
    private final String mApplicationId;
    private final String mName;

    ApplicationMetadata(String applicationId, String name) {
        mApplicationId = applicationId;
        mName = name;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getName() {
        return mName;
    }
}
