/*
 * Part of the Google Cast SDK stand-in (not served): the receiver device at the other end of a
 * connected GoogleApiClient, kept in memory. It runs one receiver application and one media
 * session, keeps a play clock, and answers the sender calls as a receiver would: results and
 * status updates come back later on the main thread. The media-router stand-in publishes it as
 * the route "Living Room TV".
 */
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

final class CastReceiver {
    /** The SDK's CastStatusCodes.INVALID_REQUEST. */
    static final int INVALID_REQUEST = 2001;

    private static final Map<GoogleApiClient, CastReceiver> sReceivers = new WeakHashMap<GoogleApiClient, CastReceiver>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CastDevice mDevice;
    private final Cast.Listener mListener;
    private final Map<String, Cast.MessageReceivedCallback> mChannels = new HashMap<String, Cast.MessageReceivedCallback>();

    private String mApplicationId;
    private String mSessionId;
    private String mApplicationStatus;
    private double mVolume = 0.5;

    private MediaInfo mMediaInfo;
    private int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private long mPosition;
    private long mPlayingSince;
    private long[] mActiveTrackIds = new long[0];
    private TextTrackStyle mTextTrackStyle;

    private CastReceiver(CastDevice device, Cast.Listener listener) {
        mDevice = device;
        mListener = listener;
    }

    static void connect(GoogleApiClient client, CastDevice device, Cast.Listener listener) {
        synchronized (sReceivers) {
            sReceivers.put(client, new CastReceiver(device, listener));
        }
    }

    static void disconnect(GoogleApiClient client) {
        synchronized (sReceivers) {
            sReceivers.remove(client);
        }
    }

    static CastReceiver of(GoogleApiClient client) {
        CastReceiver receiver;
        synchronized (sReceivers) {
            receiver = client == null ? null : sReceivers.get(client);
        }
        if (receiver == null || !client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return receiver;
    }

    // --- receiver application ---

    PendingResult<Cast.ApplicationConnectionResult> launchApplication(final String applicationId, boolean relaunchIfRunning) {
        final boolean launched = mApplicationId == null || relaunchIfRunning || !applicationId.equals(mApplicationId);
        if (launched) {
            mApplicationId = applicationId;
            mSessionId = UUID.randomUUID().toString();
            mApplicationStatus = "Ready To Cast";
            endMedia();
        }
        final ApplicationMetadata metadata = new ApplicationMetadata(mApplicationId, mDevice.getFriendlyName());
        final String sessionId = mSessionId;
        final String status = mApplicationStatus;
        PendingResult<Cast.ApplicationConnectionResult> result = new PendingResult<Cast.ApplicationConnectionResult>(new Cast.ApplicationConnectionResult() {
            @Override
            public Status getStatus() {
                return new Status(0);
            }

            @Override
            public ApplicationMetadata getApplicationMetadata() {
                return metadata;
            }

            @Override
            public String getApplicationStatus() {
                return status;
            }

            @Override
            public String getSessionId() {
                return sessionId;
            }

            @Override
            public boolean getWasLaunched() {
                return launched;
            }
        });
        if (launched) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) mListener.onApplicationStatusChanged();
                }
            });
        }
        return result;
    }

    PendingResult<Status> stopApplication() {
        mApplicationId = null;
        mSessionId = null;
        mApplicationStatus = null;
        endMedia();
        return new PendingResult<Status>(new Status(0));
    }

    String getApplicationStatus() {
        return mApplicationStatus;
    }

    void setChannel(String namespace, Cast.MessageReceivedCallback callback) {
        if (callback == null) mChannels.remove(namespace);
        else mChannels.put(namespace, callback);
    }

    double getVolume() {
        return mVolume;
    }

    void setVolume(double volume) {
        if (Double.isNaN(volume) || volume < 0 || volume > 1) throw new IllegalArgumentException("Volume cannot be " + volume);
        if (volume == mVolume) return;
        mVolume = volume;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onVolumeChanged();
            }
        });
    }

    // --- media session ---

    PendingResult<RemoteMediaPlayer.MediaChannelResult> requestStatus(RemoteMediaPlayer sender) {
        if (mMediaInfo != null) sendStatus();
        return mediaResult(0, null);
    }

    PendingResult<RemoteMediaPlayer.MediaChannelResult> load(MediaInfo mediaInfo, boolean autoplay, long position) {
        if (mApplicationId == null || mediaInfo == null) return mediaResult(INVALID_REQUEST, "No receiver application is running");
        mMediaInfo = mediaInfo;
        mActiveTrackIds = new long[0];
        mPosition = Math.max(0, position);
        mPlayerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        mPlayingSince = SystemClock.elapsedRealtime();
        sendStatus();
        return mediaResult(0, null);
    }

    PendingResult<RemoteMediaPlayer.MediaChannelResult> play() {
        if (mMediaInfo == null) return mediaResult(INVALID_REQUEST, "No media session");
        if (mPlayerState != MediaStatus.PLAYER_STATE_PLAYING) {
            mPlayerState = MediaStatus.PLAYER_STATE_PLAYING;
            mPlayingSince = SystemClock.elapsedRealtime();
        }
        sendStatus();
        return mediaResult(0, null);
    }

    PendingResult<RemoteMediaPlayer.MediaChannelResult> pause() {
        if (mMediaInfo == null) return mediaResult(INVALID_REQUEST, "No media session");
        mPosition = position();
        mPlayerState = MediaStatus.PLAYER_STATE_PAUSED;
        sendStatus();
        return mediaResult(0, null);
    }

    PendingResult<RemoteMediaPlayer.MediaChannelResult> stop() {
        if (mMediaInfo == null) return mediaResult(INVALID_REQUEST, "No media session");
        mPosition = position();
        mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
        sendStatus();
        return mediaResult(0, null);
    }

    PendingResult<RemoteMediaPlayer.MediaChannelResult> seek(long position) {
        if (mMediaInfo == null) return mediaResult(INVALID_REQUEST, "No media session");
        mPosition = Math.max(0, position);
        mPlayingSince = SystemClock.elapsedRealtime();
        sendStatus();
        return mediaResult(0, null);
    }

    /** Only ids of tracks in the loaded media can be activated. */
    PendingResult<RemoteMediaPlayer.MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        if (mMediaInfo == null) return mediaResult(INVALID_REQUEST, "No media session");
        for (long id : trackIds) {
            boolean found = false;
            if (mMediaInfo.getMediaTracks() != null) {
                for (MediaTrack track : mMediaInfo.getMediaTracks()) {
                    if (track.getId() == id) found = true;
                }
            }
            if (!found) return mediaResult(INVALID_REQUEST, "Unknown track id " + id);
        }
        mActiveTrackIds = trackIds.clone();
        sendStatus();
        return mediaResult(0, null);
    }

    PendingResult<RemoteMediaPlayer.MediaChannelResult> setTextTrackStyle(TextTrackStyle style) {
        if (mMediaInfo == null) return mediaResult(INVALID_REQUEST, "No media session");
        mTextTrackStyle = style;
        return mediaResult(0, null);
    }

    private long position() {
        if (mPlayerState == MediaStatus.PLAYER_STATE_PLAYING) {
            long now = SystemClock.elapsedRealtime();
            mPosition += now - mPlayingSince;
            mPlayingSince = now;
        }
        return mPosition;
    }

    private void endMedia() {
        mMediaInfo = null;
        mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
        mPosition = 0;
        mActiveTrackIds = new long[0];
    }

    /** Sends the media status to every media channel registered on this receiver. */
    private void sendStatus() {
        final MediaStatus status = new MediaStatus(mPlayerState, mMediaInfo, position(), mActiveTrackIds.clone(), mVolume);
        for (final Cast.MessageReceivedCallback channel : mChannels.values()) {
            // Only channels that are RemoteMediaPlayer instances get anything from this receiver,
            // as posted status updates, so a plain MessageReceivedCallback never gets a message
            // here, whereas a real receiver application can send messages on custom namespaces.
            if (channel instanceof RemoteMediaPlayer) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((RemoteMediaPlayer) channel).onStatus(status);
                    }
                });
            }
        }
    }

    private static PendingResult<RemoteMediaPlayer.MediaChannelResult> mediaResult(int code, String message) {
        final Status status = new Status(code, message);
        return new PendingResult<RemoteMediaPlayer.MediaChannelResult>(new RemoteMediaPlayer.MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
