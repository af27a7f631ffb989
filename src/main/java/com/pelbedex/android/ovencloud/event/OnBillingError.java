/*
 * Event carrying a billing error code and its message to subscribers.
 */
package com.pelbedex.android.ovencloud.event;

public class OnBillingError {
    public OnBillingError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int errorCode;
    public String message;
}
