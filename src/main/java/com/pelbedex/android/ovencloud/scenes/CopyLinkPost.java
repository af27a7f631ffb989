/*
 * Copies a share URL to the clipboard, confirms it with a short toast and closes the sharing
 * activity, all in the constructor, so creating the object is the whole action.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.widget.Toast;

import com.pelbedex.android.ovencloud.R;

class CopyLinkPost {

    final ShareVideoActivity activity;

    public CopyLinkPost(ShareVideoActivity activity, String shareURL) {
        this.activity = activity;
        activity.mClipBoardManager.setText(shareURL);
        Toast.makeText(activity, R.string.text_complete_copy_to_clipboard, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
