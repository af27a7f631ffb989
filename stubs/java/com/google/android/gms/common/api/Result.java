/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Result (not served; Play
 * services never run here). Only the members the app calls.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
