// Stand-in for the UserVoice Android SDK (com.uservoice.uservoicesdk), which is not served.
// Only the member the app calls. Plain: the hosted contact form is a remote service, so the call
// opens nothing and sends nothing.
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.util.Log;

public class UserVoice {

    /** The SDK opens its hosted "contact us" form; the stand-in only notes the call. */
    public static void launchContactUs(Context context) {
        Log.i("UserVoice", "launchContactUs: the contact form is a hosted service, not available here");
    }
}
