/*
 * Holds one notice from the result object, with an index, image and target URLs and text in four
 * languages, and picks the text that fits a locale.
 */
package com.pelbedex.android.ovencloud.response;

import java.util.Locale;

public class KeepAlarmResponse extends BaseResponse {
    class Result {
        public Number notice_urgency_idx;
        public String image_url;
        public String urgency_type;
        public String content_kor;
        public String content_eng;
        public String content_jpn;
        public String content_chn;
        public String target_url;
    }

    public Result result;

    //국가에 맞는 언어의 내용을 얻도록
    public String getContent(Locale locale) {
        // Compares the locale's country case-insensitively: KR gives Korean, JP Japanese, CN
        // Chinese, and any other country gets English. Example: Locale.JAPAN has country JP, so
        // content_jpn is returned.
        if(locale.getCountry().equalsIgnoreCase("kr"))
            return result.content_kor;
        else if(locale.getCountry().equalsIgnoreCase("jp"))
            return result.content_jpn;
        else if(locale.getCountry().equalsIgnoreCase("cn"))
            return result.content_chn;
        else
            return result.content_eng;
    }


    /**
     * notice_urgency_idx is unboxed through longValue, so it must be present.
     */
    public long getNoticeIndex() { return result.notice_urgency_idx.longValue(); }
    public String getImageURL() { return result.image_url;}
    public String getTargetURL() { return result.target_url; }


}
