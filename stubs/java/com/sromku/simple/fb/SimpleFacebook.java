/*
 * Stand-in for SimpleFacebook's com.sromku.simple.fb.SimpleFacebook (the Facebook SDK wrapper is
 * not served, and a machine here reaches no Facebook). Plain, no network: login succeeds at once
 * for the configured permissions, and publish hands the feed back as published with a local post
 * id. The last published feed is kept in getLastPublishedFeed() so a run can see what was sent.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class SimpleFacebook {

    private static SimpleFacebookConfiguration sConfiguration;
    private static SimpleFacebook sInstance;
    private static Feed sLastPublishedFeed;
    private static int sPostCount = 0;

    private Activity mActivity;
    private boolean mLoggedIn = false;

    private SimpleFacebook() {
    }

    public static void setConfiguration(SimpleFacebookConfiguration configuration) {
        sConfiguration = configuration;
    }

    public static SimpleFacebookConfiguration getConfiguration() {
        return sConfiguration;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new SimpleFacebook();
        }
        sInstance.mActivity = activity;
        return sInstance;
    }

    public static Feed getLastPublishedFeed() {
        return sLastPublishedFeed;
    }

    public boolean isLogin() {
        return mLoggedIn;
    }

    public void login(OnLoginListener listener) {
        if (sConfiguration == null) {
            if (listener != null) listener.onFail("You must set configuration first");
            return;
        }
        mLoggedIn = true;
        if (listener != null) listener.onLogin();
    }

    public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
        if (!mLoggedIn) {
            if (listener != null) listener.onFail("You are not logged in");
            return;
        }
        sLastPublishedFeed = feed;
        sPostCount++;
        if (listener != null) listener.onComplete("post_" + sPostCount);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Nothing to finish: the stand-in's login never leaves the app.
    }
}
