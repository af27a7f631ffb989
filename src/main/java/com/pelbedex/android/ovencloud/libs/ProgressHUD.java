package com.pelbedex.android.ovencloud.libs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one busy indicator shown while a request runs: a plain progress dialog that the user
 * cannot cancel. show() replaces any indicator still up; dismissHUD() closes it.
 */
public class ProgressHUD {

    private static ProgressDialog sHUD = null;

    public static void show(Context context) {
        dismissHUD();

        // A dialog needs an activity's window; with any other context (or none) nothing is shown.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;

        ProgressDialog hud = new ProgressDialog(context);
        hud.setIndeterminate(true);
        hud.setCancelable(false);
        try {
            hud.show();
            sHUD = hud;
        } catch (RuntimeException e) {
            // The window is gone (activity destroyed meanwhile).
        }
    }

    public static void dismissHUD() {
        if (sHUD == null) return;
        try {
            if (sHUD.isShowing()) sHUD.dismiss();
        } catch (RuntimeException e) {
            // Its activity's window is already gone.
        }
        sHUD = null;
    }
}
