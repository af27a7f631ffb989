/*
 * Declares the app's persisted settings for AndroidAnnotations' SharedPref support. Each method
 * names one key and its value type, and the Default annotations give the value read when the key
 * is absent. Keys without a Default annotation, such as gcmID, accessToken and userEmail, are read
 * as empty strings by OvenCloudPrefs_.
 */
package com.pelbedex.android.ovencloud.prefs;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface OvenCloudPrefs {

    @DefaultBoolean(false)
    boolean didShowGuideScens();

    @DefaultBoolean(false)
    boolean didRegisterGCM();

    String gcmID();

    @DefaultBoolean(false)
    boolean didFinishSignUp();

    String accessToken();

    String mobileUploadPlayListName();

    String userEmail();

    @DefaultString("")
    String userName();

    @DefaultBoolean(false)
    boolean turnOffAlarams();

    @DefaultBoolean(true)
    boolean autoLogin();

    @DefaultInt(1)
    int videoQualityOn3G();

    @DefaultInt(1)
    int videoQualityOnWiFi();

    String signature();

    String receiptData();

    @DefaultLong(-1)
    long keepAlaramIndex();

    @DefaultLong(0)
    long lastAlaramIndex();

    String ignoreUpgradeVersion();

    @DefaultBoolean(false)
    boolean exceedStorage();

    @DefaultString("none")
    String uploadVideoRequestFromOtherApp();
}
