/*
 * Maps numeric notice types to display strings and icon resources, and pulls individual fields out
 * of a notice's JSON payload. The type mappers cover types 1 through 10 and fall back to an
 * unknown-notice string or a failure icon for any other value. Each field getter parses
 * notice.data again as a JSON object and reads one short key. It returns an empty string or 0 when
 * the JSON is malformed or the key is absent, after printing the stack trace.
 */
package com.pelbedex.android.ovencloud.utils;

import android.content.Context;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.models.Notice;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeUtil {

    /**
     * Resolves the localized label for a type from string resources. Any value outside 1 to 10,
     * including 0 or a negative number, gets the unknown-notice text.
     */
    public static String getNoticeStringForType(Context context, int type) {
        switch(type) {
            case 1:
                return context.getString(R.string.text_notice_type_1);
            case 2:
                return context.getString(R.string.text_notice_type_2);
            case 3:
                return context.getString(R.string.text_notice_type_3);
            case 4:
                return context.getString(R.string.text_notice_type_4);
            case 5:
                return context.getString(R.string.text_notice_type_5);
            case 6:
                return context.getString(R.string.text_notice_type_6);
            case 7:
                return context.getString(R.string.text_notice_type_7);
            case 8:
                return context.getString(R.string.text_notice_type_8);
            case 9:
                return context.getString(R.string.text_notice_type_9);
            case 10:
                return context.getString(R.string.text_notice_type_10);
            default:
                return context.getString(R.string.text_unknown_notice);
        }
    }

    /**
     * Returns a drawable resource id for the in-app list. Types share icons in groups: 1 and 5 get
     * success, 2, 6 and unknown types get failure, 3 and 4 get storage, and 7 through 10 get
     * invitation.
     */
    public static int getNoticeIconForType(Context context, int type) {
        switch(type) {
            case 1:
                return R.drawable.alarm_success;
            case 2:
                return R.drawable.alarm_fail;
            case 3:
                return R.drawable.alarm_storage10;
            case 4:
                return R.drawable.alarm_storage10;
            case 5:
                return R.drawable.alarm_success;
            case 6:
                return R.drawable.alarm_fail;
            case 7:
            case 8:
            case 9:
            case 10:
                return R.drawable.alarm_invitation;
            default:
                return R.drawable.alarm_fail;
        }
    }

    /**
     * Uses the same grouping as getNoticeIconForType but returns the push-notification variant of
     * each icon. When a type is added, both switches have to be kept in step.
     */
    public static int getPushNoticeIconForType(Context context, int type) {
        switch(type) {
            case 1:
                return R.drawable.alarm_success_push;
            case 2:
                return R.drawable.alarm_fail_push;
            case 3:
                return R.drawable.alarm_storage_push;
            case 4:
                return R.drawable.alarm_storage_push;
            case 5:
                return R.drawable.alarm_success_push;
            case 6:
                return R.drawable.alarm_fail_push;
            case 7:
            case 8:
            case 9:
            case 10:
                return R.drawable.alarm_invitation_push;
            default:
                return R.drawable.alarm_fail_push;
        }
    }

    /**
     * Reads key "t". The value is cast to String, so a non-string value such as a number throws
     * ClassCastException, which this catch does not handle; the same holds for the other string
     * getters.
     */
    public static String getTitle(Notice notice) {
        String title = "";
        try {
            JSONObject dataJSON = new JSONObject(notice.data);
            title = (String) dataJSON.get("t");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return title;
    }

    public static String getUserName(Notice notice) {
        String user = "";
        try {
            JSONObject dataJSON = new JSONObject(notice.data);
            user = (String) dataJSON.get("u");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    public static String getPlayListName(Notice notice) {
        String playListName = "";
        try {
            JSONObject dataJSON = new JSONObject(notice.data);
            playListName = (String) dataJSON.get("p");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return playListName;
    }

    public static String getResolution(Notice notice) {
        String resolution = "";
        try {
            JSONObject dataJSON = new JSONObject(notice.data);
            resolution = (String) dataJSON.get("r");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resolution;
    }

    /**
     * Reads key "pid" through Number, so an id that the JSON parser returns as Integer, Long or
     * Double converts in every case. A fractional value is truncated by longValue.
     */
    public static long getPlayListId(Notice notice) {
        long playListId = 0;

        try {
            JSONObject dataJSON = new JSONObject(notice.data);
            playListId = ((Number)dataJSON.get("pid")).longValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return playListId;
    }

    public static long getContentId(Notice notice) {
        long cid = 0;

        try {
            JSONObject dataJSON = new JSONObject(notice.data);
            cid = ((Number)dataJSON.get("cid")).longValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cid;
    }
}
