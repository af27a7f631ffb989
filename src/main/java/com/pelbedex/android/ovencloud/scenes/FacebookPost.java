/*
 * Builds a feed entry around a share URL and publishes it through the activity's SimpleFacebook
 * instance, closing the activity only when publishing completes. With no video, it uses a fixed
 * logo image and a fixed description. With a video, it uses the video's first thumbnail and its
 * title.
 */
package com.pelbedex.android.ovencloud.scenes;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

class FacebookPost {

    final ShareVideoActivity activity;

    public FacebookPost(final ShareVideoActivity activity, final String shareURL) {
        this.activity = activity;

        // create feed
        Feed feed;

        // mVideo comes from the "video" intent extra, which may be absent, so the fixed logo and
        // description stand in for it.
        if (activity.mVideo == null) {
            String thumbnail = "https://video-share.example/images/landing/landing_logo_big.png";
            feed = new Feed.Builder().setName("")
                    .setCaption("http://www.video-share.example")
                    .setDescription("OvenCloud")
                    .setPicture(thumbnail)
                    .setLink(shareURL).build();
        } else {
            String thumbnail = activity.mVideo.getThumbnail(0);
            feed = new Feed.Builder().setName("")
                    .setCaption("http://www.video-share.example")
                    .setDescription(activity.mVideo.title)
                    .setPicture(thumbnail)
                    .setLink(shareURL).build();
        }

        // publish the feed
        activity.mSimpleFacebook.publish(feed, true, new OnPublishListener() {
            @Override
            public void onComplete(String s) {
                super.onComplete(s);
                activity.finish();
            }
        });
    }
}
