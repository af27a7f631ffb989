package com.pelbedex.android.ovencloud.scenes;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.event.ClickEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;

/**
 * Shown instead of the player when a video of an account over its storage quota is tapped. It
 * holds the ExceedStorageInformationView; its OK button (posted as a ClickEvent) opens the upgrade
 * screen and closes this one.
 */
@EActivity(R.layout.activity_exceed_storage_information)
public class ExceedStorageInformationActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(ClickEvent event) {
        UpgradeActivity_.intent(this).start();
        finish();
    }
}
