/*
 * Carries an urgent notice's index, image and target URLs, type and four language texts, and turns
 * them back into a JSON string through toString.
 */
package com.pelbedex.android.ovencloud.response;

import java.util.HashMap;

import org.json.JSONObject;

public class NoticeInfo {
    public Number notice_urgency_idx;
    public String image_url;
    public String urgency_type;
    public String content_jpn;
    public String content_eng;
    public String content_kor;
    public String content_chn;
    public String target_url;

    @Override
    public String toString() {
        // The map keys match the field names, so the JSON mirrors the notice as received;
        // OvenCloudHttpResponseHandler passes this string as the error message for a STOP notice.
        HashMap<String, Object> json = new HashMap<>();
        json.put("notice_urgency_idx", notice_urgency_idx);
        json.put("image_url", image_url);
        json.put("urgency_type", urgency_type);
        json.put("content_jpn", content_jpn);
        json.put("content_eng", content_eng);
        json.put("content_kor", content_kor);
        json.put("content_chn", content_chn);
        json.put("target_url", target_url);

        JSONObject jsonObject = new JSONObject(json);
        return jsonObject.toString();
    }
}
