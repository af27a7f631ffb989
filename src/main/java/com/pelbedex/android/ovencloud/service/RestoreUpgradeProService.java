/*
 * Resends a purchase receipt and signature kept in preferences to the server's Android payment
 * endpoint. If either value is null or blank nothing is sent. On success both preferences are
 * overwritten with "", so a later call returns at the blank checks. On failure the callback waits
 * ten seconds and starts the service again with the same action, so retries go on until a request
 * succeeds or the sleep is interrupted.
 */
package com.pelbedex.android.ovencloud.service;

import android.app.IntentService;
import android.content.Intent;

import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.prefs.OvenCloudPrefs_;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.PaymentAndroidResponse;

import java.util.HashMap;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.ServiceAction;

@EIntentService
public class RestoreUpgradeProService extends IntentService {

    @App
    OvenCloudApp mApp;

    public RestoreUpgradeProService() {
        super("RestoreUpgradeProService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @ServiceAction
    public void restorePayment() {
        String signature = mApp.getPrefs().signature().get();

        // trim() makes a whitespace-only value count as missing, e.g. "  " trims to length 0 and
        // returns.
        if (signature == null || signature.trim().length() == 0) {
            return;
        }

        String receiptData = mApp.getPrefs().receiptData().get();

        if (receiptData == null || receiptData.trim().length() == 0) {
            return;
        }

        final HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        params.put("receipt", receiptData);
        params.put("signature", signature);

        OvenCloudRestClient.requestPaymentAndroid(params, new OvenCloudHttpResponseHandler<PaymentAndroidResponse>(PaymentAndroidResponse.class) {
            {
                // The worker's looper quits when the service stops after this method returns, so
                // the answer is handled on the request's own thread, where it still arrives.
                setUsePoolThread(true);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, PaymentAndroidResponse response) {

                // clear payment data
                ((OvenCloudPrefs_.OvenCloudPrefsEditor_) mApp.getPrefs().edit().signature().put("")).apply();
                ((OvenCloudPrefs_.OvenCloudPrefsEditor_) mApp.getPrefs().edit().receiptData().put("")).apply();

            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                // restore again after 10 sec
                try {
                    // The sleep blocks the thread delivering this callback, not the service
                    // worker. If it is interrupted, no new restore is started and the retries
                    // stop.
                    Thread.sleep(10000);
                    RestoreUpgradeProService_.intent(mApp.getApplicationContext()).restorePayment().start();
                } catch (InterruptedException e) {
                    // do nothing
                }

            }
        });
    }
}
