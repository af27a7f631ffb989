/*
 * Sends a KakaoTalk link message for the shared playlist or the single video, with the share URL
 * behind both a web button and a web link. mKakaoLink is created on the first send and kept on the
 * activity for later sends. Title and thumbnail come from the playlist's name and first thumbnail,
 * or from the video's title and first thumbnail.
 */
package com.pelbedex.android.ovencloud.scenes;

import com.pelbedex.android.ovencloud.R;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;

class KakaoPost {

    final ShareVideoActivity activity;

    public KakaoPost(ShareVideoActivity activity, String shareURL) {
        this.activity = activity;

        try {
            if (activity.mKakaoLink == null) {
                activity.mKakaoLink = KakaoLink.getKakaoLink(activity);
            }

            String title;
            String thumbnailURL;

            // If the model for the current mode is missing, this returns without sending or
            // finishing, and the share screen stays open.
            if (activity.isSharingPlayList) {
                if (activity.mPlayList == null) return;

                title = activity.mPlayList.name;

                if (activity.mPlayList.hasThumbnails())
                    thumbnailURL = activity.mPlayList.thumbnails_url.get(0);
                else
                    thumbnailURL = null;
            } else {
                if (activity.mVideo == null) return;

                title = activity.mVideo.title;
                thumbnailURL = activity.mVideo.getThumbnail(0);
            }

            // A message is built only when a thumbnail URL exists, so a playlist without
            // thumbnails sends nothing and does not finish.
            if (thumbnailURL != null) {

                String message = activity.mKakaoLink.createKakaoTalkLinkMessageBuilder()
                        .addText(title)
                        .addImage(thumbnailURL, 300, 200)
                        .addWebButton(activity.getString(R.string.kakaolink_button_title), shareURL)
                        .addWebLink(activity.getString(R.string.kakaolink_weblink_title), shareURL)
                        .build();

                activity.mKakaoLink.sendMessage(message, activity);

                activity.finish();
            }
        } catch (KakaoParameterException e) {

            // 에러 처리
            e.printStackTrace();
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
    }
}
