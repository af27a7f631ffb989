/*
 * Binds the "restorePayment" action to RestoreUpgradeProService.restorePayment, and IntentBuilder_
 * builds that intent, as the parent's failure callback does to retry. mApp is filled from the
 * application singleton in onCreate, before super.onCreate. Intents with any other action are
 * ignored.
 */
package com.pelbedex.android.ovencloud.service;

import android.content.Context;
import android.content.Intent;

import com.pelbedex.android.ovencloud.app.OvenCloudApp_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class RestoreUpgradeProService_
        extends RestoreUpgradeProService {

    public final static String ACTION_RESTORE_PAYMENT = "restorePayment";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        mApp = OvenCloudApp_.getInstance();
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        String action = intent.getAction();
        if (ACTION_RESTORE_PAYMENT.equals(action)) {
            super.restorePayment();
        }
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, RestoreUpgradeProService_.class);
        }

        public IntentBuilder_ restorePayment() {
            action(ACTION_RESTORE_PAYMENT);
            return this;
        }
    }
}
