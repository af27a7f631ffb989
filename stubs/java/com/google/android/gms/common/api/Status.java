/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Status (not served; Play
 * services never run here). A code of 0 or below is a success, as in the library.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {
    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
