/*
 * Stand-in for the Google Cast SDK's MediaStatus (not served): a snapshot of the receiver's media
 * session. The player-state values are the SDK's (UNKNOWN 0, IDLE 1, PLAYING 2, PAUSED 3,
 * BUFFERING 4); the app compares its own values against them.
 */
package com.google.android.gms.cast;

import android.os.SystemClock;

public final class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    private final int mPlayerState;
    private final MediaInfo mMediaInfo;
    private final long mStreamPosition;
    private final long[] mActiveTrackIds;
    private final double mStreamVolume;
    private final long mTakenAt = SystemClock.elapsedRealtime();

    MediaStatus(int playerState, MediaInfo mediaInfo, long streamPosition, long[] activeTrackIds, double streamVolume) {
        mPlayerState = playerState;
        mMediaInfo = mediaInfo;
        mStreamPosition = streamPosition;
        mActiveTrackIds = activeTrackIds;
        mStreamVolume = streamVolume;
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public long getStreamPosition() {
        return mStreamPosition;
    }

    public long[] getActiveTrackIds() {
        return mActiveTrackIds;
    }

    public double getStreamVolume() {
        return mStreamVolume;
    }

    long getTakenAt() {
        return mTakenAt;
    }
}
