/*
 * Stand-in for Crashlytics (com.crashlytics.android, not served). Plain: a kit that reports no
 * crash anywhere.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
}
