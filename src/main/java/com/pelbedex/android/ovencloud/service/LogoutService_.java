/*
 * Maps intent actions onto LogoutService's service-action methods. IntentBuilder_ writes the
 * action name and, for doLogout, the token under ACCESS_TOKEN_EXTRA; onHandleIntent reads them
 * back and calls the matching parent method, e.g. intent(ctx).doLogout(token).start(). mApp is
 * taken from the application singleton in onCreate.
 */
package com.pelbedex.android.ovencloud.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbedex.android.ovencloud.app.OvenCloudApp_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class LogoutService_ extends LogoutService {

    public final static String ACCESS_TOKEN_EXTRA = "accessToken";
    public final static String ACTION_DO_LOGOUT = "doLogout";
    public final static String ACTION_STOP_LOGOUT = "stopLogout";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Runs before super.onCreate, so mApp is set before any intent reaches onHandleIntent.
     */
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
        // The parent body is empty; the action dispatch below does the work.
        super.onHandleIntent(intent);
        String action = intent.getAction();
        if (ACTION_STOP_LOGOUT.equals(action)) {
            super.stopLogout();
        } else {
            if (ACTION_DO_LOGOUT.equals(action)) {
                final Bundle extras_ = intent.getExtras();
                // A doLogout intent with no extras is dropped. With extras but no token, getString
                // returns null and doLogout is called with null.
                if (extras_!= null) {
                    String accessToken = ((String) extras_.getString(ACCESS_TOKEN_EXTRA));
                    super.doLogout(accessToken);
                }
            }
        }
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, LogoutService_.class);
        }

        public IntentBuilder_ stopLogout() {
            action(ACTION_STOP_LOGOUT);
            return this;
        }

        /**
         * Sets both the action and the token, so callers need only this one call before start().
         */
        public IntentBuilder_ doLogout(String accessToken) {
            action(ACTION_DO_LOGOUT);
            accessToken(accessToken);
            return this;
        }

        public IntentBuilder_ accessToken(String accessToken) {
            return super.extra(ACCESS_TOKEN_EXTRA, accessToken);
        }
    }
}
