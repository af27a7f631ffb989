package com.pelbedex.android.ovencloud.scenes;

import android.app.Activity;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Shows request failures to the user in the app's one-button dialog.
 */
public class DialogManager {

    /**
     * Shows message under the notice title. A code without a known message gets the unknown-error
     * text; FURGENCY (a STOP notice from the server) carries the notice as JSON and shows its text
     * in the user's language. Nothing is shown once the activity is gone or going.
     */
    public static void showFailedDialog(Activity activity, String resultCode, String message) {
        if (activity == null || activity.isFinishing()) return;

        String text = message;
        if ("FURGENCY".equals(resultCode) && message != null) {
            text = urgencyNoticeText(message);
        }
        if (text == null || text.length() == 0) {
            text = activity.getString(R.string.text_unknown_error);
        }

        OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
        dialog.setTitle(activity.getString(R.string.text_dialog_notice_title));
        dialog.setMessage(text);
        try {
            dialog.show(activity.getFragmentManager());
        } catch (IllegalStateException e) {
            // The activity has saved its state; a dialog can no longer be added.
        }
    }

    private static String urgencyNoticeText(String noticeJson) {
        try {
            JSONObject notice = new JSONObject(noticeJson);
            String language = Locale.getDefault().getLanguage();
            String key = "content_eng";
            if ("ko".equals(language)) key = "content_kor";
            else if ("ja".equals(language)) key = "content_jpn";
            else if ("zh".equals(language)) key = "content_chn";
            if (notice.isNull(key) || notice.optString(key).length() == 0) key = "content_eng";
            return notice.isNull(key) ? null : notice.optString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
