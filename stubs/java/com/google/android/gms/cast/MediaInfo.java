/*
 * Stand-in for the Google Cast SDK's MediaInfo (not served): what is loaded on the receiver,
 * built with MediaInfo.Builder.
 */
package com.google.android.gms.cast;

import java.util.List;

/**
 * MediaInfo.Builder.build() returns the MediaInfo without checking any field, whereas the Cast
 * SDK's build() throws IllegalArgumentException on an empty content type or an unset stream type.
 */
public final class MediaInfo {
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String mContentId;
    private int mStreamType = STREAM_TYPE_NONE;
    private String mContentType;
    private MediaMetadata mMetadata;
    private List<MediaTrack> mMediaTracks;

    private MediaInfo(String contentId) {
        mContentId = contentId;
    }

    public String getContentId() {
        return mContentId;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public String getContentType() {
        return mContentType;
    }

    public MediaMetadata getMetadata() {
        return mMetadata;
    }

    public List<MediaTrack> getMediaTracks() {
        return mMediaTracks;
    }

    public static class Builder {
        private final MediaInfo mInfo;

        public Builder(String contentId) {
            if (contentId == null) throw new IllegalArgumentException("contentId cannot be null");
            mInfo = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            mInfo.mStreamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mInfo.mContentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mInfo.mMetadata = metadata;
            return this;
        }

        public Builder setMediaTracks(List<MediaTrack> mediaTracks) {
            mInfo.mMediaTracks = mediaTracks;
            return this;
        }

        public MediaInfo build() {
            return mInfo;
        }
    }
}
