/*
 * A base class for action-bar screens. It ties each activity into the shared event bus, analytics
 * and crash reporting along its lifecycle. Bus registration happens in onCreate and is undone in
 * onDestroy, both behind isRegistered checks. Two bus events are handled: an upgrade notice, which
 * shows a forced or optional upgrade dialog, and a finish request. The open upgrade dialog is kept
 * in the static OvenCloudApp.mUpgradeDialogFragment, so a new notice on any screen replaces a
 * dialog left by an earlier one.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.FinishActivityEvent;
import com.pelbedex.android.ovencloud.event.OvenCloudRequireUpgradeEvent;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.response.AppInfo;
import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;

import io.fabric.sdk.android.Fabric;

//--------------------------------------------------------
// Base action bar Activity.
//--------------------------------------------------------

public class BaseActionBarActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering lets the onEvent methods below receive bus posts. The check stops this
        // instance from being registered twice.
        if (!OvenCloudApp.getSystemEventBus().isRegistered(this))
            OvenCloudApp.getSystemEventBus().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics start here is paired with the stop in onStop.
        EasyTracker.getInstance(this).activityStart(this);
        // Crash reporting is set up again on every onStart, not once per activity.
        Fabric.with(this, new Crashlytics());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Any progress HUD is dismissed before this screen goes away.
        ProgressHUD.dismissHUD();
        // Mirrors onCreate so the bus no longer refers to a destroyed activity.
        if (OvenCloudApp.getSystemEventBus().isRegistered(this))
            OvenCloudApp.getSystemEventBus().unregister(this);
        super.onDestroy();
    }


    public void onEvent(OvenCloudRequireUpgradeEvent event){
        if(OvenCloudApp.mUpgradeDialogFragment != null) {
            // Any exception from dismiss is ignored. The field then stays set until one of the
            // branches below overwrites it, and stays unchanged if no dialog is shown.
            try{
                OvenCloudApp.mUpgradeDialogFragment.dismiss();
                OvenCloudApp.mUpgradeDialogFragment = null;
            }catch(Exception e){}
        }

        final AppInfo info = event.info;
        // Forced path: one button, with the back key disabled. OK opens info.market_url and
        // finishes this activity.
        if(info.isForceUpgrade()){
            OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
            dialog.setDisableBackKey(true);
            dialog.setTitle(getString(R.string.text_need_to_upgrade_title));
            dialog.setMessage(getString(R.string.text_need_to_upgrade_message));
            dialog.setDialogActionInterface(new DialogAction() {
                @Override public void onClickOkButton() {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(info.market_url));
                    startActivity(i);
                    finish();
                }
            });
            // Stored before showing so that a later notice on any screen can dismiss it.
            OvenCloudApp.mUpgradeDialogFragment = dialog;
            dialog.show(getFragmentManager());
        } else {
            // Null until the user has declined an optional upgrade once.
            String ignoreVersion = OvenCloudApp_.getInstance().getPrefs().ignoreUpgradeVersion().get();
            // Shown when nothing was ignored yet, or when the offered version is newer than the
            // saved one.
            if (ignoreVersion == null || info.isNewerThan(ignoreVersion)) {
                TwoButtonDialogFragment dialog = TwoButtonDialogFragment.dialog();
                dialog.setDisableBackKey(true);
                dialog.setTitle(getString(R.string.text_need_to_upgrade_title));
                dialog.setMessage(getString(R.string.text_need_to_minor_upgrade_message));
                dialog.setDialogActionInterface(new DialogAction() {
                    @Override public void onClickOkButton() {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(info.market_url));
                        startActivity(i);
                        finish();
                    }

                    @Override public void onClickCancelButton() {
                        // Saving the offered version makes the check above skip it until a
                        // newer version arrives.
                        OvenCloudApp_.getInstance().getPrefs().edit().ignoreUpgradeVersion().put(info.version).apply();
                    }
                });
                OvenCloudApp.mUpgradeDialogFragment = dialog;
                dialog.show(getFragmentManager());
            }
        }
    }

	/**
	 * Each activity built on this class that is still registered finishes on this event, so one
	 * post closes all of them.
	 */
	public void onEvent(FinishActivityEvent event){
		finish();
	}
}
