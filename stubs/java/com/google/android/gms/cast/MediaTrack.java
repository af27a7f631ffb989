/*
 * Stand-in for the Google Cast SDK's MediaTrack (not served): one text/audio/video track of a
 * media item, built with MediaTrack.Builder.
 */
package com.google.android.gms.cast;

import java.util.Locale;

public final class MediaTrack {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    public static final int SUBTYPE_NONE = 0;
    public static final int SUBTYPE_SUBTITLES = 1;
    public static final int SUBTYPE_CAPTIONS = 2;

    private final long mId;
    private final int mType;
    private String mContentId;
    private String mContentType;
    private int mSubtype = SUBTYPE_NONE;
    private String mLanguage;
    private String mName;

    private MediaTrack(long id, int type) {
        mId = id;
        mType = type;
    }

    public long getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getContentType() {
        return mContentType;
    }

    public int getSubtype() {
        return mSubtype;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getName() {
        return mName;
    }

    public static class Builder {
        private final MediaTrack mTrack;

        public Builder(long trackId, int trackType) {
            // Any track type is accepted here; the Cast SDK's Builder throws
            // IllegalArgumentException for a type that is not one of its track types.
            mTrack = new MediaTrack(trackId, trackType);
        }

        public Builder setContentId(String contentId) {
            mTrack.mContentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            mTrack.mContentType = contentType;
            return this;
        }

        public Builder setSubtype(int subtype) {
            // No check here; the Cast SDK throws IllegalArgumentException for a subtype that is
            // invalid for the track.
            mTrack.mSubtype = subtype;
            return this;
        }

        public Builder setLanguage(Locale locale) {
            mTrack.mLanguage = locale == null ? null : locale.toString().replace('_', '-');
            return this;
        }

        public Builder setName(String name) {
            mTrack.mName = name;
            return this;
        }

        public MediaTrack build() {
            return mTrack;
        }
    }
}
