/*
 * Stand-in for Fabric (io.fabric.sdk.android, not served). Plain: with() keeps the kits it is
 * given and reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric sSingleton;

    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sSingleton == null) {
            sSingleton = new Fabric(kits);
        }
        return sSingleton;
    }
}
