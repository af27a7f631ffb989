/*
 * Stand-in for the Kakao SDK's com.kakao.KakaoLink (KakaoLink, not served). Plain, no network:
 * the message builder encodes the parts into a kakaolink://send URI and sendMessage hands it to
 * KakaoTalk with an ACTION_SEND intent, as the SDK does.
 */
package com.kakao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoLink {

    public static final String KAKAOLINK_SCHEME = "kakaolink://send";

    private final Context mContext;

    private KakaoLink(Context context) {
        mContext = context;
    }

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        if (context == null) throw new KakaoParameterException("context is null");
        return new KakaoLink(context.getApplicationContext());
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        // The link's appid is the package name; the Kakao SDK's builder instead uses the app key
        // read from the manifest, and getKakaoLink throws when none is set.
        return new KakaoTalkLinkMessageBuilder(mContext.getPackageName());
    }

    public void sendMessage(String linkMessage, Context context) throws KakaoParameterException {
        if (linkMessage == null) throw new KakaoParameterException("linkMessage is null");
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(linkMessage));
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class KakaoTalkLinkMessageBuilder {
        private final Uri.Builder mUri;

        KakaoTalkLinkMessageBuilder(String packageName) {
            mUri = Uri.parse(KAKAOLINK_SCHEME).buildUpon().appendQueryParameter("appid", packageName);
        }

        public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
            if (text == null) throw new KakaoParameterException("text is null");
            mUri.appendQueryParameter("text", text);
            return this;
        }

        public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
            if (src == null) throw new KakaoParameterException("image src is null");
            if (width < 80 || height < 80) throw new KakaoParameterException("image is smaller than 80x80");
            mUri.appendQueryParameter("image", src)
                    .appendQueryParameter("image_width", String.valueOf(width))
                    .appendQueryParameter("image_height", String.valueOf(height));
            return this;
        }

        public KakaoTalkLinkMessageBuilder addWebButton(String text, String url) throws KakaoParameterException {
            if (text == null) throw new KakaoParameterException("button text is null");
            mUri.appendQueryParameter("webbutton_text", text);
            if (url != null) mUri.appendQueryParameter("webbutton_url", url);
            return this;
        }

        public KakaoTalkLinkMessageBuilder addWebLink(String text, String url) throws KakaoParameterException {
            if (text == null) throw new KakaoParameterException("link text is null");
            mUri.appendQueryParameter("weblink_text", text);
            if (url != null) mUri.appendQueryParameter("weblink_url", url);
            return this;
        }

        public String build() throws KakaoParameterException {
            return mUri.build().toString();
        }
    }
}
