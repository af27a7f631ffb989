/*
 * The same lifecycle wiring and upgrade handling as the action-bar base, built on the plain
 * Activity class. It registers with the shared bus in onCreate, starts analytics and crash
 * reporting in onStart, and stops analytics in onStop. In onDestroy it dismisses the HUD and
 * unregisters. An upgrade notice dismisses the dialog kept in OvenCloudApp.mUpgradeDialogFragment
 * and then shows a forced or optional dialog in its place. A finish request closes the activity.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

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
// Base Activity.
//--------------------------------------------------------

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The isRegistered check keeps this instance from being added to the bus a second time.
        if (!OvenCloudApp.getSystemEventBus().isRegistered(this))
            OvenCloudApp.getSystemEventBus().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so analytics sees each visible period.
        EasyTracker.getInstance(this).activityStart(this);
        Fabric.with(this, new Crashlytics());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Clears any progress HUD before the activity is torn down.
        ProgressHUD.dismissHUD();
        // Unregistering here stops the bus from delivering events to a destroyed activity.
        if (OvenCloudApp.getSystemEventBus().isRegistered(this))
            OvenCloudApp.getSystemEventBus().unregister(this);
        super.onDestroy();
    }


    public void onEvent(OvenCloudRequireUpgradeEvent event){
        if(OvenCloudApp.mUpgradeDialogFragment != null) {
            // A failed dismiss is swallowed. The stale field then survives unless a new dialog
            // below replaces it.
            try{
                OvenCloudApp.mUpgradeDialogFragment.dismiss();
                OvenCloudApp.mUpgradeDialogFragment = null;
            }catch(Exception e){}
        }

        final AppInfo info = event.info;
        // Forced upgrades get a single-button dialog with the back key disabled. OK opens the
        // market link and finishes this activity.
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
            // Kept in the static field before show, so the next notice can close it.
            OvenCloudApp.mUpgradeDialogFragment = dialog;
            dialog.show(getFragmentManager());
        } else {
            // Holds the version the user last declined; it is null if none was saved.
            String ignoreVersion = OvenCloudApp_.getInstance().getPrefs().ignoreUpgradeVersion().get();
            // The offer is skipped only when info.version is not newer than the saved ignored
            // version.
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
                        // Recording the declined version suppresses this dialog for it, and for
                        // any version isNewerThan does not rank above it.
                        OvenCloudApp_.getInstance().getPrefs().edit().ignoreUpgradeVersion().put(info.version).apply();
                    }
                });
                OvenCloudApp.mUpgradeDialogFragment = dialog;
                dialog.show(getFragmentManager());
            }
        }
    }

	/**
	 * One FinishActivityEvent post finishes every registered activity built on this class.
	 */
	public void onEvent(FinishActivityEvent event){
		finish();
	}
}
