/*
 * Stand-in for the com.nobrain.android.permissions library (not served): checks runtime
 * permissions and dispatches the answer of a permission request.
 */
package com.nobrain.android.permissions;

import android.app.Activity;

public final class AndroidPermissions {

    private AndroidPermissions() {
    }

    public static Checker check(Activity activity) {
        return new Checker(activity);
    }

    public static Result result(Activity activity) {
        return new Result();
    }
}
