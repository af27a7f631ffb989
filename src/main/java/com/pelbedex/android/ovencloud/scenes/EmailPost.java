/*
 * Opens an email composer through EmailIntents with the app name and the common share message plus
 * the URL, then closes the sharing activity right after starting it.
 */
package com.pelbedex.android.ovencloud.scenes;

import com.pelbedex.android.ovencloud.R;
import com.marvinlabs.intents.EmailIntents;

class EmailPost {


    final ShareVideoActivity activity;

    public EmailPost(ShareVideoActivity activity, String shareURL) {
        this.activity = activity;
        activity.startActivity(EmailIntents
                .newEmailIntent("", activity.getString(R.string.app_name), activity.getString(R.string.text_share_video_common_msg) + shareURL));
        activity.finish();
    }
}
