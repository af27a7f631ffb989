/*
 * Stand-in for android-intents' com.marvinlabs.intents.PhoneIntents (not served): builds the
 * ACTION_SENDTO smsto: intent with the message in "sms_body".
 */
package com.marvinlabs.intents;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class PhoneIntents {

    public static Intent newSmsIntent(String phoneNumber, String body) {
        Uri smsUri = TextUtils.isEmpty(phoneNumber) ? Uri.parse("smsto:") : Uri.parse("smsto:" + Uri.encode(phoneNumber));
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        if (body != null) intent.putExtra("sms_body", body);
        return intent;
    }
}
