/*
 * Opens an SMS composer holding the common share message followed by the URL. Any exception from
 * starting it is swallowed, and the finally block closes the sharing activity in every case.
 */
package com.pelbedex.android.ovencloud.scenes;

import com.pelbedex.android.ovencloud.R;
import com.marvinlabs.intents.PhoneIntents;

class MessagePost {

    final ShareVideoActivity activity;

    public MessagePost(ShareVideoActivity activity, String shareURL) {
        this.activity = activity;
        try {
            activity.startActivity(PhoneIntents
                    .newSmsIntent("", activity.getString(R.string.text_share_video_common_msg) + shareURL));
        } catch (Exception e) {
        } finally {
            activity.finish();
        }
    }
}
