/*
 * Stand-in for android-intents' com.marvinlabs.intents.EmailIntents (not served): builds the
 * ACTION_SEND e-mail intent (message/rfc822) with address, subject and body.
 */
package com.marvinlabs.intents;

import android.content.Intent;
import android.text.TextUtils;

public class EmailIntents {

    public static final String MIME_TYPE_EMAIL = "message/rfc822";

    public static Intent newEmailIntent(String address, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(address)) intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setType(MIME_TYPE_EMAIL);
        return intent;
    }
}
