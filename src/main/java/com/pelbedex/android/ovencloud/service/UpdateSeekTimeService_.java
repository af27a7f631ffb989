/*
 * Binds the "updateSeekTime" action to UpdateSeekTimeService.updateSeekTime. IntentBuilder_ stores
 * contentId as a Serializable extra and seektime as a long extra; onHandleIntent reads both back
 * from the extras and calls the parent method. mApp is filled from the application singleton in
 * onCreate, so it is set before any intent is handled.
 */
package com.pelbedex.android.ovencloud.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbedex.android.ovencloud.app.OvenCloudApp_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class UpdateSeekTimeService_
        extends UpdateSeekTimeService {

    public final static String CONTENT_ID_EXTRA = "contentId";
    public final static String SEEKTIME_EXTRA = "seektime";
    public final static String ACTION_UPDATE_SEEK_TIME = "updateSeekTime";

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
        if (ACTION_UPDATE_SEEK_TIME.equals(action)) {
            final Bundle extras_ = intent.getExtras();
            if (extras_!= null) {
                // The id comes back from getSerializable as the same boxed type it went in as, so
                // the Number cast holds for Integer, Long and other Number values.
                Number contentId = ((Number) extras_.getSerializable(CONTENT_ID_EXTRA));
                // Bundle.getLong returns 0 when the key is absent, so a missing seektime is stored
                // as position 0.
                long seektime = ((long) extras_.getLong(SEEKTIME_EXTRA));
                super.updateSeekTime(contentId, seektime);
            }
        }
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, UpdateSeekTimeService_.class);
        }

        public IntentBuilder_ updateSeekTime(Number contentId, long seektime) {
            action(ACTION_UPDATE_SEEK_TIME);
            contentId(contentId);
            seektime(seektime);
            return this;
        }

        public IntentBuilder_ contentId(Number contentId) {
            // Number implements Serializable, so this uses the Serializable overload of extra,
            // which keeps the boxed type for the read in onHandleIntent.
            return super.extra(CONTENT_ID_EXTRA, contentId);
        }

        public IntentBuilder_ seektime(long seektime) {
            return super.extra(SEEKTIME_EXTRA, seektime);
        }
    }
}
