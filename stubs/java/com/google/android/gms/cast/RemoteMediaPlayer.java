/*
 * Stand-in for the Google Cast SDK's RemoteMediaPlayer (not served): the sender side of the media
 * channel. Requests go to the in-memory receiver of the client (CastReceiver); its status updates
 * come back through this channel once it is registered with setMessageReceivedCallbacks.
 */
package com.google.android.gms.cast;

import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {
    public static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface OnMetadataUpdatedListener {
        void onMetadataUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    private OnStatusUpdatedListener mStatusListener;
    private OnMetadataUpdatedListener mMetadataListener;
    private MediaStatus mMediaStatus;

    public RemoteMediaPlayer() {
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        mStatusListener = listener;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        mMetadataListener = listener;
    }

    public MediaStatus getMediaStatus() {
        return mMediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mMediaStatus == null ? null : mMediaStatus.getMediaInfo();
    }

    /** The last reported position, moved on by the time passed since while playing. */
    public long getApproximateStreamPosition() {
        if (mMediaStatus == null || mMediaStatus.getMediaInfo() == null) return 0;
        long position = mMediaStatus.getStreamPosition();
        if (mMediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
            // Here elapsed time is added at a fixed rate of one and with no upper bound; the Cast
            // SDK scales it by the playback rate and caps the result at the stream duration.
            position += SystemClock.elapsedRealtime() - mMediaStatus.getTakenAt();
        }
        return position;
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        return CastReceiver.of(client).requestStatus(this);
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        return CastReceiver.of(client).load(mediaInfo, autoplay, playPosition);
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        return CastReceiver.of(client).play();
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        return CastReceiver.of(client).pause();
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        return CastReceiver.of(client).stop();
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        return CastReceiver.of(client).seek(position);
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(GoogleApiClient client, long[] trackIds) {
        return CastReceiver.of(client).setActiveMediaTracks(trackIds);
    }

    public PendingResult<MediaChannelResult> setTextTrackStyle(GoogleApiClient client, TextTrackStyle trackStyle) {
        return CastReceiver.of(client).setTextTrackStyle(trackStyle);
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        // The in-memory receiver hands its status over through onStatus; no JSON arrives here.
    }

    void onStatus(MediaStatus status) {
        MediaInfo before = getMediaInfo();
        mMediaStatus = status;
        if (before != status.getMediaInfo() && mMetadataListener != null) mMetadataListener.onMetadataUpdated();
        if (mStatusListener != null) mStatusListener.onStatusUpdated();
    }
}
