/*
 * Wraps a local OvenMediaPlayer and a Google Cast receiver behind one set of play, pause, seek and
 * stop calls, choosing between them by mPlayerState. Player callbacks and Cast session events are
 * republished as EventBus events, and a Handler ticker posts the playback position every 100 ms
 * from whichever side is active. Casting starts when MediaRouter selects a route: connectToCast
 * builds a GoogleApiClient, onConnected launches the receiver app, CastListener attaches a
 * RemoteMediaPlayer, and loadRemoteMedia sends the MediaInfo built by buildChromeCastMediaInfo.
 * teardown undoes that chain and hands the remote position back to local playback as the resume
 * point. init must run before any local playback call, and initChromeCast before onStart, or
 * routes are never discovered.
 */
package com.pelbedex.android.ovencloud.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.event.OvenBufferingEvent;
import com.pelbedex.android.ovencloud.event.OvenCastFinishedEvent;
import com.pelbedex.android.ovencloud.event.OvenCastReadyEvent;
import com.pelbedex.android.ovencloud.event.OvenCastRequestLoadMediaEvent;
import com.pelbedex.android.ovencloud.event.OvenCastStartEvent;
import com.pelbedex.android.ovencloud.event.OvenCastStatusUpdateEvent;
import com.pelbedex.android.ovencloud.event.OvenCastVolumeChangedEvent;
import com.pelbedex.android.ovencloud.event.OvenErrorEvent;
import com.pelbedex.android.ovencloud.event.OvenInitCompleteEvent;
import com.pelbedex.android.ovencloud.event.OvenPlayCompletionEvent;
import com.pelbedex.android.ovencloud.event.OvenPreparedEvent;
import com.pelbedex.android.ovencloud.event.OvenSeekCompleteEvent;
import com.pelbedex.android.ovencloud.event.OvenUpdateTimeEvent;
import com.pelbedex.android.ovencloud.libs.smi.WEBVTT;
import com.pelbedex.android.ovencloud.models.Caption;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.models.VideoSeekTime;
import com.pelbedex.android.ovencloud.models.VideoSeekTimeDao;
import com.pelbedex.android.ovencloud.service.UpdateSeekTimeService_;
import com.pelbedex.android.ovenmediaplayer.OvenBufferingListener;
import com.pelbedex.android.ovenmediaplayer.OvenCompletionListener;
import com.pelbedex.android.ovenmediaplayer.OvenDisplayChangeListener;
import com.pelbedex.android.ovenmediaplayer.OvenErrorListener;
import com.pelbedex.android.ovenmediaplayer.OvenInitCompleteListener;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.pelbedex.android.ovenmediaplayer.OvenPreparedListener;
import com.pelbedex.android.ovenmediaplayer.OvenSeekCompleteListener;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as SurfaceHolder.Callback so that the current SurfaceView's surface is handed
 * to the local player whenever it changes; all playback state lives in instance fields shared by
 * the public calls and the asynchronous callbacks below.
 */
public class OvenMediaPlayerManager implements SurfaceHolder.Callback {

    public static final String TAG = "OvenMediaPlayerManager";
    /**
     * STATE_IDLE through STATE_CANCEL are values for mCurrentState, set through setState;
     * STATE_CANCEL makes play(video, url) and the local branch of play() return without doing
     * anything.
     */
    public static final int STATE_IDLE = -1;
    public static final int STATE_STOP = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_PLAY = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_CANCEL = 4;
    /**
     * STATE_CAST and STATE_LOCAL are values for mPlayerState only; they share numbers with
     * STATE_PAUSE and STATE_PLAY, so a value is meaningful only together with the field it was
     * read from.
     */
    public static final int STATE_CAST = 1;
    public static final int STATE_LOCAL = 2;
    /**
     * A step on the 0 to 1 Cast volume scale; setCastVolume adds whatever increment it gets and
     * clamps the sum, so 0.98 + 0.05 = 1.03 becomes 1.
     */
    public static final double VOLUME_INCREMENT = 0.05;
    /**
     * Shared by buildChromeCastMediaInfo, which declares the subtitle track under this id, and
     * activateSubtitle, which activates the track by the same id; changing one use without the
     * other would leave activateSubtitle naming an id absent from the MediaInfo.
     */
    public static final int CAST_SUBTITLE_TRACK_ID = 19199;

    /**
     * Selects which side the playback calls drive; it starts local, connectToCast sets STATE_CAST
     * and teardown sets STATE_LOCAL again.
     */
    private int mPlayerState = STATE_LOCAL;
    /**
     * Logical playback state; onResume restarts local playback only when this is STATE_PLAY.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * Set only after launchApplication succeeds; teardown sends stopApplication only while it is
     * true.
     */
    private boolean mApplicationStarted = false;
    /**
     * Set when the connection is suspended, so the next onConnected reconnects instead of
     * launching the receiver app again.
     */
    private boolean mWaitingForReconnect = false;
    /**
     * Session id from a successful launch; remote pause is skipped while it is null.
     */
    private String mSessionId = null;
    private RemoteMediaPlayer mRemoteMediaPlayer = null;
    private Context mApplicationContext = null;
    private String mApplicationID = null;
    private OvenMediaPlayer mOvenMediaPlayer = null;
    private boolean mIsCompletePlay = false;
    /**
     * mCurrentVideo is the video selected for playback, while mCastingVideo is the one last handed
     * to the receiver by connectToCast or loadRemoteMedia; play() compares them to decide between
     * loading new media and resuming.
     */
    private Video mCurrentVideo = null;
    private Video mCastingVideo = null;
    private String mCurrentVideoStreamingURL = null;
    /**
     * Last player state reported by the receiver, read by isPlaying in cast mode.
     */
    private int mRemotePlayerState = MediaStatus.PLAYER_STATE_UNKNOWN;
    private CastDevice mCastDevice = null;
    private GoogleApiClient mApiClient = null;
    /**
     * Built by buildChromeCastMediaInfo and cleared by clearChromeCastMediaInfo; while null, cast
     * playback asks the owner for media through OvenCastRequestLoadMediaEvent instead of loading.
     */
    private MediaInfo mCurrentChromeCastMediaInfo = null;
    private String mChromcastName;
    private MediaRouter mMediaRouter = null;
    private MediaRouter.RouteInfo mRouteInfo = null;
    private MediaRouteSelector mMediaRouteSelector = null;
    private CastListener mCastListener = null;
    private MediaRouterCallback mMediaRouterCallback = null;
    private ConnectionCallbacks mConnectionCallbaks = null;
    private ConnectionFailedListener mConnectionFailedListener = null;
    /**
     * Caption parser used for local subtitles; null means no subtitles, and hasSubtitle and
     * getCaption rely on that.
     */
    private WEBVTT webvtt = null;
    private SurfaceView mSurfaceView = null;
    /**
     * Media namespace registered for message callbacks, kept so teardown can unregister the same
     * one.
     */
    private String mNameSpace;
    /**
     * Captured from the player in the prepared listener and returned by getCurrentVideoDuration.
     */
    private int mCurrentVideoDuration = 0;
    /**
     * Resume point for the next openStream or remote load; refreshed from the selected video, the
     * database, the remote player or direct callers.
     */
    private int mCurrentVideoPosition = 0;
    /**
     * True once the local player has reported prepared; start() uses it to choose between opening
     * the stream and resuming it, and onDestroy clears it.
     */
    private boolean mDidOpenStream = false;
    private Handler mUpdateTimeHandler = new Handler();
    /**
     * Ticker task: posts the position from the active side and reposts itself after 100 ms, so it
     * keeps running until stopUpdateTimeEvent removes it. The remote position is a long narrowed
     * to int.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if(getPlayerState() == STATE_LOCAL) {
                if(mOvenMediaPlayer != null) {
                    int currentTime = mOvenMediaPlayer.getCurrentPosition();
                    EventBus.getDefault().post(new OvenUpdateTimeEvent(currentTime));
                }
            } else {
                if(mRemoteMediaPlayer != null) {
                    long approximateStreamPosition = mRemoteMediaPlayer.getApproximateStreamPosition();
                    EventBus.getDefault().post(new OvenUpdateTimeEvent((int) approximateStreamPosition));
                }
            }
            // The repost happens even when no player exists, so only removeCallbacks ends the
            // loop.
            mUpdateTimeHandler.postDelayed(this, 100);
        }
    };


    /**
     * Builds and configures the local player on the first call only; later calls are ignored, so
     * the player keeps the first context passed in. The listener fields are initialized with the
     * object, so they are already set here.
     */
    public void init (Context context) {

        if(mOvenMediaPlayer == null) {
            mOvenMediaPlayer = new OvenMediaPlayer(context);
            mOvenMediaPlayer.setInitCompleteListener(mInitCompleteListener);
            mOvenMediaPlayer.setOnPreparedListener(mPreparedListener);
            mOvenMediaPlayer.setOnErrorListener(mErrorListener);
            mOvenMediaPlayer.setOnCompletionListener(mCompletionListener);
            mOvenMediaPlayer.setOnBufferingUpdateListener(mBufferingListener);
            mOvenMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mOvenMediaPlayer.setDisplayChangeListener(mDisplayChangeListener);
            mOvenMediaPlayer.setSystemLogDisable(true);
            mOvenMediaPlayer.setScreenOnWhilePlaying(true);
            mOvenMediaPlayer.setAllowBackgroundTask(false);
            mOvenMediaPlayer.setCacheEnable(false);
        }
    }

    /**
     * Prepares route discovery for the given receiver app id and creates the callback objects that
     * connectToCast later wires into the client; until this runs mMediaRouter is null and onStart
     * and onStop do nothing.
     */
    public void initChromeCast(Context context, String appID) {

        mApplicationContext = context;
        mApplicationID = appID;
        mMediaRouter = MediaRouter.getInstance(mApplicationContext);
        // Only routes supporting the Cast control category for this app id match the selector.
        mMediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(mApplicationID)).build();
        mMediaRouterCallback = new MediaRouterCallback();
        mConnectionCallbaks = new ConnectionCallbacks();
        mConnectionFailedListener = new ConnectionFailedListener();
        mCastListener = new CastListener();
    }

    public MediaRouteSelector getMediaRouteSelector() {

        return mMediaRouteSelector;
    }

    public OvenMediaPlayer getOvenMediaPlayer() {

        return mOvenMediaPlayer;
    }

    /**
     * A null view is ignored. Otherwise this callback is first removed from the previous holder,
     * so only the newest view's surface changes reach the player.
     */
    public void setSurfaceView(SurfaceView surfaceView) {

        if (surfaceView != null) {
            if (mSurfaceView != null) {
                mSurfaceView.getHolder().removeCallback(this);
                mSurfaceView = null;
            }
            mSurfaceView = surfaceView;
            mSurfaceView.getHolder().addCallback(this);
        }
    }

    public void setPlayerState(int playerState) {

        mPlayerState = playerState;
    }

    public int getPlayerState() {

        return mPlayerState;
    }

    public void setState(int currentState) {

        mCurrentState = currentState;
    }

    public int getState() {

        return mCurrentState;
    }

    /**
     * Empty string when nothing is being cast.
     */
    public String getCastVideoTitle() {

        if (mCastingVideo == null) return "";
        return mCastingVideo.title;
    }

    /**
     * Active scan plus a discovery request keeps MediaRouter looking for routes between onStart
     * and onStop.
     */
    public void onStart() {

        if(mMediaRouter != null) mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN | MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    public void onStop() {

        if(mMediaRouter != null) mMediaRouter.removeCallback(mMediaRouterCallback);
    }

    /**
     * Forwards resume to the player, then restarts local playback only if it was in STATE_PLAY;
     * cast mode and paused or stopped states leave it as it is.
     */
    public void onResume() {
        if(mOvenMediaPlayer != null) {
            mOvenMediaPlayer.onResume();
            if(getPlayerState() == STATE_LOCAL) {
                if(mCurrentState == STATE_PLAY){
                    mOvenMediaPlayer.start();
                }
            }
        }
    }

    public void onPause() {

        if(mOvenMediaPlayer != null) {
            mOvenMediaPlayer.onPause();
        }
    }

    /**
     * Releases the local player and clears the local stream state and the ticker; cast fields such
     * as mApiClient and mCastingVideo are left untouched, and init must run again before local
     * playback.
     */
    public void onDestroy() {

        if (mOvenMediaPlayer != null) {
            mOvenMediaPlayer.stop();
            mOvenMediaPlayer.onDestroy();
            mOvenMediaPlayer = null;
        }
        webvtt = null;
        mDidOpenStream = false;
        mCurrentVideo = null;
        mCurrentVideoStreamingURL = null;
        mCurrentVideoPosition = 0;
        stopUpdateTimeEvent();
    }

    public int getCurrentVideoDuration() {

        return mCurrentVideoDuration;
    }

    /**
     * Compares with Video.equals; false whenever nothing is being cast.
     */
    public boolean isSameVideoWithCasting(Video video) {

        if(mCastingVideo == null) return false;
        return mCastingVideo.equals(video);
    }

    /**
     * Also takes the resume point from the video's last_stop_position; a null video clears the
     * selection but keeps the previous position.
     */
    public void setCurrentVideo(Video video) {

        mCurrentVideo = video;
        if (mCurrentVideo != null) {
            mCurrentVideoPosition = mCurrentVideo.last_stop_position.intValue();
        }
    }

    /**
     * Keeps the stored position and the video's last_stop_position in step, so a later
     * setCurrentVideo with the same object resumes here.
     */
    public void setCurrentVideoPosition(int position) {

        mCurrentVideoPosition = position;
        if (mCurrentVideo != null) {
            mCurrentVideo.last_stop_position = mCurrentVideoPosition;
        }
    }

    public void setCurrentVideoStreamingURL(String streamingURL) {

        mCurrentVideoStreamingURL = streamingURL;
    }

    /**
     * Starts from the video's own last_stop_position and lets the first VideoSeekTime row with the
     * same content id override it; last_stop_position 30000 with a stored row of 45000 returns
     * 45000. A null video gives 0.
     */
    public int getVideoSeekTimeFromDB(Video video) {

        if(video == null) return 0;
        int seekTime = video.last_stop_position.intValue();
        List<VideoSeekTime> videoSeekTimes = OvenCloudApp_.getInstance().getVideoSeekTimeDao().queryBuilder().where(VideoSeekTimeDao.Properties.ContentId.eq(video.content_id.toString())).list();
        if(videoSeekTimes.size() > 0) {
            VideoSeekTime videoSeekTime = videoSeekTimes.get(0);
            seekTime = videoSeekTime.getSeektime().intValue();
        }
        return seekTime;
    }

    /**
     * True only when the given video is the selected one, a URL is stored and the player has
     * reported prepared.
     */
    public boolean hasVideoStreamingURL(Video video) {

        if(mCurrentVideo != null && mCurrentVideoStreamingURL != null && mDidOpenStream && mCurrentVideo.equals(video)) return true;
        return false;
    }

    /**
     * Selects the video and URL and opens it at mCurrentVideoPosition, which callers set
     * beforehand, for example through setCurrentVideo. Nothing happens while the state is
     * STATE_CANCEL.
     */
    public void play(Video video, String streamingURL) {

        if(mCurrentState == STATE_CANCEL) return;
        mCurrentVideo = video;
        mCurrentVideoStreamingURL = streamingURL;
        openStream(mCurrentVideoStreamingURL, mCurrentVideoPosition);
        setState(STATE_PLAY);
        startUpdateTimeEvent();
    }

    /**
     * Resumes the stored selection. Locally it reopens the stored URL, returning without a state
     * change when canceled or when the video or URL is missing.
     */
    public void play() {
        if(getPlayerState() == STATE_LOCAL) {
            if(mCurrentState == STATE_CANCEL || mCurrentVideo == null || mCurrentVideoStreamingURL == null) return;
            openStream(mCurrentVideoStreamingURL, mCurrentVideoPosition);
        } else {
            int seekTime = mCurrentVideoPosition;
            // On cast, missing media info is requested from the owner along with the resume point.
            // The remote media is loaded fresh when nothing is cast yet or another video is
            // selected; the video being cast just resumes.
            if (mCurrentVideo == null || mCurrentChromeCastMediaInfo == null) {
                //request media info
                EventBus.getDefault().post(new OvenCastRequestLoadMediaEvent(seekTime));
            } else if (mCastingVideo == null || !mCurrentVideo.equals(mCastingVideo)) {
                loadRemoteMedia(seekTime);
            } else if (mRemoteMediaPlayer != null) {
                mRemoteMediaPlayer.play(mApiClient);
            }
        }
        // Reached on every cast branch, including the one that only posts a request event, so the
        // state reads STATE_PLAY before the receiver has loaded anything.
        setState(STATE_PLAY);
        startUpdateTimeEvent();
    }

    /**
     * Reopens the stored URL at the stored position without the STATE_CANCEL check that play
     * applies.
     */
    public void replay() {
        openStream(mCurrentVideoStreamingURL, mCurrentVideoPosition);
        setState(STATE_PLAY);
        startUpdateTimeEvent();
    }

    public void stopPlay() {
        mOvenMediaPlayer.stop();
        setState(STATE_STOP);
    }

    /**
     * Sets data source and start position, then prepares and starts, in that order; mDidOpenStream
     * is set later by the prepared listener, not here.
     */
    public void openStream(String streamingURL, int seekTime) {

        mOvenMediaPlayer.setDataSource(streamingURL);
        mOvenMediaPlayer.setStartPosition(seekTime);
        mOvenMediaPlayer.prepare();
        mOvenMediaPlayer.start();
        setState(STATE_PLAY);
    }

    /**
     * Locally, opens the stream if it has not reported prepared yet and otherwise resumes it; in
     * cast mode it resumes the receiver only when a RemoteMediaPlayer exists. Both paths restart
     * the ticker.
     */
    public void start() {
        if(getPlayerState() == STATE_LOCAL) {
            if(mDidOpenStream == false) {
                openStream(mCurrentVideoStreamingURL, mCurrentVideoPosition);
            } else {
                mOvenMediaPlayer.start();
            }
        } else {
            if(mRemoteMediaPlayer != null) mRemoteMediaPlayer.play(mApiClient);
        }
        startUpdateTimeEvent();
        setState(STATE_PLAY);
    }

    /**
     * Stops the ticker before stopping the active player; Cast errors are swallowed and the state
     * still becomes STATE_STOP.
     */
    public void stop() {
        if(getPlayerState() == STATE_LOCAL) {
            stopUpdateTimeEvent();
            mOvenMediaPlayer.stop();
        } else {
            if (mRemoteMediaPlayer != null) {
                try {
                    stopUpdateTimeEvent();
                    mRemoteMediaPlayer.stop(mApiClient);
                } catch (IllegalStateException e) {

                } catch (Exception e) {

                }
            }
        }
        setState(STATE_STOP);
    }

    /**
     * Remote pause needs both a RemoteMediaPlayer and a session id; the state becomes STATE_PAUSE
     * even when the remote call is skipped or throws, and the ticker keeps posting.
     */
    public void pause() {

        if (getPlayerState() == STATE_LOCAL) {
            mOvenMediaPlayer.pause();
        } else {
            if (mRemoteMediaPlayer != null && mSessionId != null) {
                try {
                    mRemoteMediaPlayer.pause(mApiClient);
                } catch (IllegalStateException e) {

                } catch (Exception e) {

                }
            }
        }
        setState(STATE_PAUSE);
    }

    /**
     * Requires a selected video with a content id. The new position is sent to
     * UpdateSeekTimeService after the seek call; on cast only when the seek call did not throw.
     */
    public void seekTo(int position) {
        if(mCurrentVideo == null) return;
        if(mCurrentVideo.content_id == null) return;
        if (getPlayerState() == STATE_LOCAL) {
            mOvenMediaPlayer.seekTo(position);
            UpdateSeekTimeService_.intent(OvenCloudApp_.getInstance().getApplicationContext()).updateSeekTime(mCurrentVideo.content_id, position).start();
        } else {
            if (mRemoteMediaPlayer != null) {
                try {
                    mRemoteMediaPlayer.seek(mApiClient, position);
                    UpdateSeekTimeService_.intent(OvenCloudApp_.getInstance().getApplicationContext()).updateSeekTime(mCurrentVideo.content_id, position).start();
                } catch (IllegalStateException e) {

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * In cast mode every reported state except paused counts as playing, so idle, buffering and
     * unknown return true; without a RemoteMediaPlayer it returns false.
     */
    public boolean isPlaying() {

        if (getPlayerState() == STATE_LOCAL) {
            return mOvenMediaPlayer.isPlaying();
        } else {
            if (mRemoteMediaPlayer == null) {
                return false;
            }
            return mRemotePlayerState != MediaStatus.PLAYER_STATE_PAUSED;
        }
    }

    public boolean didOpenStream() {

        return mDidOpenStream;
    }

    /**
     * Takes the larger of the local and remote positions, so local 12000 and remote 15000 gives
     * 15000, stores it as the resume point and on the cast video, then sends it to
     * UpdateSeekTimeService for the selected video.
     */
    public void requestUpdateSeekTimeService(Context context) {
        int currentTime = 0;
        if(mOvenMediaPlayer != null) {
            currentTime = mOvenMediaPlayer.getCurrentPosition();
        }
        if(mRemoteMediaPlayer != null) {
            long approximateStreamPosition = mRemoteMediaPlayer.getApproximateStreamPosition();
            if(currentTime < (int) approximateStreamPosition){
                currentTime = (int) approximateStreamPosition;
            }
        }
        mCurrentVideoPosition = currentTime;
        if(mCastingVideo != null) {
            mCastingVideo.last_stop_position = mCurrentVideoPosition;
        }
        UpdateSeekTimeService_.intent(context).updateSeekTime(mCurrentVideo.content_id, mCurrentVideoPosition).start();
    }

    public void setVideoLastStopPositionOnServer() {
    }

    public String getChromecastName() {

        return mChromcastName;
    }

    public void clearChromeCastMediaInfo() {

        mCurrentChromeCastMediaInfo = null;
    }

    /**
     * Builds Cast media for the stream: title and first thumbnail as metadata, and at most one
     * text track taken from the first caption when that caption has a WebVTT URL. Subtitle and
     * studio are empty strings.
     */
    public void buildChromeCastMediaInfo(Video video, String streamingURL) {
        String title = video.title;
        String subtitle = "";
        String studio = "";
        String imageURL = video.getThumbnail(0);
        List<MediaTrack> tracks = new ArrayList<MediaTrack>();

        if (video.hasCaption()) {
            Caption caption =  video.getCaptionAtIndex(0);
            if (caption.webvtt_url != null) {
                // The track uses the device's default locale and a fixed display name shown on the
                // receiver's track list.
                MediaTrack mediaTrack = new MediaTrack.Builder(
                        CAST_SUBTITLE_TRACK_ID,
                        MediaTrack.TYPE_TEXT)
                        .setContentType("text/vtt")
                        .setContentId(caption.webvtt_url)
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setLanguage(Locale.getDefault())
                        .setName("자막보기")
                        .build();
                tracks.add(mediaTrack);
            }
        }

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        if (imageURL != null) {
            mediaMetadata.addImage(new WebImage(Uri.parse(imageURL)));
        }
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        mediaMetadata.putString(MediaMetadata.KEY_STUDIO, studio);

        // The content type application/x-mpegurl marks the URL as an HLS playlist, and
        // STREAM_TYPE_BUFFERED marks it as on-demand rather than live.
        MediaInfo.Builder builder = new MediaInfo.Builder(streamingURL)
                .setMetadata(mediaMetadata)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegurl");
        // Tracks are attached only when the caption track was built, so videos without one carry
        // no track list.
        if (tracks.size() > 0) {
            builder.setMediaTracks(tracks);
        }
        mCurrentChromeCastMediaInfo = builder.build();
    }

    public MediaInfo getCurrentChromeCastMediaInfo() {

        return mCurrentChromeCastMediaInfo;
    }

    public String getVideoTitle() {
        String title = "";
        if(mCurrentVideo != null) {
            title = mCurrentVideo.title;
        }
        return title;
    }

    public void setPlaySpeed(float speed) {
        if(mOvenMediaPlayer != null) mOvenMediaPlayer.setSpeed(speed);
    }

    /**
     * Resets the parser when it is set so caption lookup starts over; null removes subtitles.
     */
    public void setWebVttCaption(WEBVTT smiParser) {
        webvtt = smiParser;
        if (webvtt != null) {
            webvtt.reset();
        }
    }

    /**
     * Empty string when no parser is set; otherwise the parser's caption for the position.
     */
    public String getCaption(int position) {

        if(webvtt == null) return "";

        return webvtt.getCaption(position);
    }

    public boolean hasSubtitle() {

        return  webvtt != null;
    }

    public WEBVTT getSmiParser() {

        return webvtt;
    }

    /**
     * Resets the caption parser, then drops any pending tick before posting a new one, so repeated
     * starts never run two ticker loops.
     */
    public void startUpdateTimeEvent() {
        if(webvtt != null) webvtt.reset();
        if(mUpdateTimeHandler == null) mUpdateTimeHandler = new Handler();
        mUpdateTimeHandler.removeCallbacks(mUpdateTimeTask);
        mUpdateTimeHandler.post(mUpdateTimeTask);
    }

    public void stopUpdateTimeEvent() {
        // Removes only pending ticks; a tick already running still reposts, which this call does
        // not catch.
        if(mUpdateTimeHandler != null) mUpdateTimeHandler.removeCallbacks(mUpdateTimeTask);
    }

    // SurfaceHolder.Callback
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only a valid surface is passed on, and the local player must already exist because it is
        // dereferenced directly.
        if (holder != null && holder.getSurface().isValid()) {
            mOvenMediaPlayer.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Each player listener below calls its superclass handler and then republishes the callback as
     * an EventBus event.
     */
    private OvenInitCompleteListener mInitCompleteListener = new OvenInitCompleteListener() {
        @Override
        public void onInitComplete(OvenMediaPlayer mp) {
            super.onInitComplete(mp);
            EventBus.getDefault().post(new OvenInitCompleteEvent(mp));
        }
    };

    private OvenPreparedListener mPreparedListener = new OvenPreparedListener() {
        @Override
        public void onPrepared(OvenMediaPlayer mp, boolean firstPlay) {
            super.onPrepared(mp, firstPlay);
            // Records the duration and marks the stream open, which start() and
            // hasVideoStreamingURL depend on.
            mCurrentVideoDuration = mp.getDuration();
            mDidOpenStream = true;
            EventBus.getDefault().post(new OvenPreparedEvent(mp, firstPlay));
        }
    };

    private OvenErrorListener mErrorListener = new OvenErrorListener() {
        @Override
        public void onError(OvenMediaPlayer mp, int sessionId, int code, String message) {
            super.onError(mp, sessionId, code, message);
            EventBus.getDefault().post(new OvenErrorEvent(mp, sessionId, code, message));
        }
    };

    private OvenCompletionListener mCompletionListener = new OvenCompletionListener() {
        @Override
        public void onCompletion(OvenMediaPlayer mp) {
            super.onCompletion(mp);
            // Records that playback reached the end before the completion event is posted.
            mIsCompletePlay = true;
            EventBus.getDefault().post(new OvenPlayCompletionEvent(mp));
        }
    };

    private OvenBufferingListener mBufferingListener = new OvenBufferingListener() {
        @Override
        public void onBuffering(OvenMediaPlayer mp, int percent) {
            super.onBuffering(mp, percent);
            EventBus.getDefault().post(new OvenBufferingEvent(mp, percent));
        }
    };

    private OvenSeekCompleteListener mSeekCompleteListener = new OvenSeekCompleteListener() {
        @Override
        public void onSeekComplete(OvenMediaPlayer mp) {
            super.onSeekComplete(mp);
            EventBus.getDefault().post(new OvenSeekCompleteEvent(mp));
        }
    };

    /**
     * Only calls super; display size changes are not forwarded as events.
     */
    private OvenDisplayChangeListener mDisplayChangeListener = new OvenDisplayChangeListener() {
        @Override
        public void onDisplayChange(OvenMediaPlayer mp, int width, int height) {
            super.onDisplayChange(mp, width, height);
        }
    };

    /**
     * Builds a client bound to the Cast API for one device, with the given Cast listener and
     * connection callbacks; it is not connected here.
     */
    private GoogleApiClient makeGoogleApiClient(Context context, CastDevice castDevice, Cast.Listener castListener, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        Cast.CastOptions.Builder builder = Cast.CastOptions.builder(castDevice, castListener);
        return new GoogleApiClient.Builder(context)
                .addApi(Cast.API, builder.build())
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
    }

    /**
     * Announces readiness, halts the ticker and local playback, remembers the video being cast and
     * the device's friendly name, then connects a new client; the session continues in
     * ConnectionCallbacks.onConnected.
     */
    private void connectToCast(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
        EventBus.getDefault().post(new OvenCastReadyEvent());
        stopUpdateTimeEvent();
        if(mOvenMediaPlayer != null) mOvenMediaPlayer.pause();
        // From here on playback calls take the cast branch, even before the client has connected.
        setPlayerState(STATE_CAST);
        mCastingVideo = mCurrentVideo;
        mCastDevice = CastDevice.getFromBundle(routeInfo.getExtras());
        mChromcastName = mCastDevice.getFriendlyName();
        mApiClient = makeGoogleApiClient(mApplicationContext, mCastDevice, mCastListener, mConnectionCallbaks, mConnectionFailedListener);
        if (mApiClient == null) { return; }
        if (mApiClient.isConnected() || mApiClient.isConnecting()) { return; }
        mApiClient.connect();
    }

    /**
     * Reads the current volume, adds the increment and clamps to 0..1, so 0.3 - 0.05 gives 0.25
     * and 0.02 - 0.05 gives 0; failures when setting it are ignored. Skipped without a
     * RemoteMediaPlayer.
     */
    public void setCastVolume(double volumeIncrement) {
        if (mRemoteMediaPlayer != null) {
            double volume = Cast.CastApi.getVolume(mApiClient);
            volume += volumeIncrement;
            if (volume > 1) {
                volume = 1;
            } else if (volume < 0) {
                volume = 0;
            }
            try{
                Cast.CastApi.setVolume(mApiClient, volume);
            } catch(Exception e){

            }
        }
    }

    public void resetPrevSubtitlePosition() {
        if(webvtt != null) {
            webvtt.reset();
        }
    }

    /**
     * After a suspension the flag makes onConnected only reconnect; otherwise it launches the
     * receiver app with relaunchIfRunning false, so a running instance is joined rather than
     * restarted.
     */
    private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(Bundle bundle) {
            if (mWaitingForReconnect) {
                mWaitingForReconnect = false;
                if ((mApiClient != null) && !mApiClient.isConnected() && !mApiClient.isConnecting()) {
                    mApiClient.reconnect();
                }
            } else {
                try {
                    Cast.CastApi.launchApplication(mApiClient, mApplicationID, false).setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {
                        @Override
                        public void onResult(Cast.ApplicationConnectionResult result) {
                            Status status = result.getStatus();
                            // Success stores the session id and marks the app started so teardown
                            // will stop it; any other status tears down.
                            if (status.isSuccess()) {
                                result.getApplicationMetadata();
                                mSessionId = result.getSessionId();
                                mApplicationStarted = true;
                            } else {
                                teardown();
                            }
                        }
                    });
                } catch (Exception e) {

                }

            }

        }

        @Override
        public void onConnectionSuspended(int i) {
            mWaitingForReconnect = true;
        }
    }

    /**
     * Returns to local mode, saves the remote position as the resume point, posts
     * OvenCastFinishedEvent, then releases the client and clears the session fields.
     */
    private void teardown() {
        Log.d(TAG, "teardown");
        setPlayerState(STATE_LOCAL);
        stopUpdateTimeEvent();
        // Must run before mRemoteMediaPlayer is nulled at the end of this method, or the cast
        // position is lost.
        if(mRemoteMediaPlayer != null) mCurrentVideoPosition = (int) mRemoteMediaPlayer.getApproximateStreamPosition();
        EventBus.getDefault().post(new OvenCastFinishedEvent());
        if (mApiClient != null) {
            // stopApplication is only sent when launchApplication succeeded; otherwise the client is
            // only disconnected. Any exception here is swallowed, and mApiClient is still dropped.
            if (mApplicationStarted) {
                try {
                    Cast.CastApi.stopApplication(mApiClient);
                    if (mNameSpace != null) Cast.CastApi.removeMessageReceivedCallbacks(mApiClient, mNameSpace);
                    if (mApiClient.isConnected() || mApiClient.isConnecting()) mApiClient.disconnect();
                    mApplicationStarted = false;
                } catch (IOException e) {

                } catch (Exception e) {

                }
            } else if (mApiClient.isConnected() || mApiClient.isConnecting()) {
                mApiClient.disconnect();
            }
            mApiClient = null;
        }
        mCastDevice = null;
        mWaitingForReconnect = false;
        mSessionId = null;
        mRemoteMediaPlayer = null;
    }

    /**
     * Any connection failure tears the session down and restores local mode.
     */
    private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            teardown();
        }
    }

    /**
     * Route selection starts casting and unselection tears it down; the other callbacks only log.
     */
    private class MediaRouterCallback extends MediaRouter.Callback {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.v(TAG, "onRouteSelected");
            super.onRouteSelected(router, route);
            // Adopts the router passed in when it differs from the stored one.
            if (router.equals(mMediaRouter) == false){
                mMediaRouter = router;
            }
            // Stored so onRouteRemoved can tell whether the removed route is the active one.
            mRouteInfo = route;
            connectToCast(mMediaRouter, mRouteInfo);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.v(TAG, "onRouteUnselected");
            super.onRouteUnselected(router, route);
            teardown();
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.v(TAG, "onRouteAdded");
            super.onRouteAdded(router, route);
        }

        /**
         * Removing the route being cast to ends the current cast session; other routes do not.
         */
        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.v(TAG, "onRouteRemoved");
            if (getPlayerState() == STATE_CAST && route.equals(mRouteInfo)) teardown();
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.v(TAG, "onRouteChanged");
            super.onRouteChanged(router, route);
        }

        @Override
        public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.v(TAG, "onRouteVolumeChanged");
            super.onRouteVolumeChanged(router, route);
        }

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.v(TAG, "onRoutePresentationDisplayChanged");
            super.onRoutePresentationDisplayChanged(router, route);
        }

        @Override
        public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
            Log.v(TAG, "onProviderAdded");
            super.onProviderAdded(router, provider);
        }

        @Override
        public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {
            Log.v(TAG, "onProviderRemoved");
            super.onProviderRemoved(router, provider);
        }

        @Override
        public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
            Log.v(TAG, "onProviderChanged");
            super.onProviderChanged(router, provider);
        }
    }

    /**
     * Receives receiver-app status, disconnect and volume callbacks for the session built in
     * connectToCast.
     */
    private class CastListener extends Cast.Listener {
        @Override
        public void onApplicationStatusChanged() {
            super.onApplicationStatusChanged();
            // When a RemoteMediaPlayer already reports a known media state, setup is done and
            // nothing more happens.
            if(mRemoteMediaPlayer != null) {
                MediaStatus s = mRemoteMediaPlayer.getMediaStatus();
                if(s != null) {
                    switch (s.getPlayerState()) {
                        case MediaStatus.PLAYER_STATE_IDLE:
                        case MediaStatus.PLAYER_STATE_PLAYING:
                        case MediaStatus.PLAYER_STATE_PAUSED:
                        case MediaStatus.PLAYER_STATE_BUFFERING:
                            // media session already exists
                            return;
                        default:
                            break;
                    }
                }
            }

            if (mApiClient != null) {
                String applicationStatus = null;
                try{
                    applicationStatus = Cast.CastApi.getApplicationStatus(mApiClient);
                } catch(IllegalStateException e) {

                } catch(Exception e) {

                }
                // With no application status yet, readiness is posted again and setup waits for a
                // later status change.
                if (applicationStatus == null) {
                    EventBus.getDefault().post(new OvenCastReadyEvent());
                } else {
                    // Replaces any previous RemoteMediaPlayer; its namespace is registered so
                    // receiver messages reach it, and a failed registration tears the session
                    // down.
                    mRemoteMediaPlayer = new RemoteMediaPlayer();
                    mRemoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayerOnStatusUpdateListener());
                    mRemoteMediaPlayer.setOnMetadataUpdatedListener(new RemoteMediaPlayerOnMetadataUpdateListener());
                    try {
                        mNameSpace = mRemoteMediaPlayer.getNamespace();
                        Cast.CastApi.setMessageReceivedCallbacks(mApiClient, mNameSpace, mRemoteMediaPlayer);
                    } catch (IOException e) {
                        e.printStackTrace();
                        teardown();
                        return;
                    }

                    mRemoteMediaPlayer.requestStatus(mApiClient).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                            if (result.getStatus().isSuccess()) {
                                // The resume point comes from the database each time the receiver
                                // answers, then media is loaded if MediaInfo is built or requested
                                // from the owner otherwise.
                                mCurrentVideoPosition = getVideoSeekTimeFromDB(mCurrentVideo);
                                if(mCurrentChromeCastMediaInfo != null) {
                                    loadRemoteMedia(mCurrentVideoPosition);
                                } else {
                                    EventBus.getDefault().post(new OvenCastRequestLoadMediaEvent(mCurrentVideoPosition));
                                }
                            } else {
                                // A failure tears down only when it carries a status message; one
                                // without a message leaves the session as it is.
                                String message = result.getStatus().getStatusMessage();
                                if (message != null) {
                                    teardown();
                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * A receiver app disconnect ends casting through teardown.
         */
        @Override
        public void onApplicationDisconnected(int error) {
            super.onApplicationDisconnected(error);
            Log.d(TAG, "onApplicationDisconnected: ");
            teardown();
        }

        @Override
        public void onVolumeChanged() {
            // Republishes the receiver volume; read errors are ignored.
            super.onVolumeChanged();
            if(mApiClient != null){
                try{
                    double volume = Cast.CastApi.getVolume(mApiClient);
                    EventBus.getDefault().post(new OvenCastVolumeChangedEvent(volume));
                } catch (IllegalStateException e){

                } catch (Exception e){

                }
            }
        }
    }

    /**
     * Records the cast video and position first, then loads mCurrentChromeCastMediaInfo with
     * autoplay from that position. Does nothing without a RemoteMediaPlayer, and any exception
     * tears the session down.
     */
    public void loadRemoteMedia(int position) {
        if (mRemoteMediaPlayer == null) return;
        try {
            mCastingVideo = mCurrentVideo;
            mCurrentVideoPosition = position;
            mRemoteMediaPlayer.load(mApiClient, mCurrentChromeCastMediaInfo, true, mCurrentVideoPosition).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                    // A result with no status message is treated as loaded too; on load the ticker
                    // restarts and the subtitle track is activated.
                    if (result.getStatus().isSuccess() || result.getStatus().getStatusMessage() == null) {
                        EventBus.getDefault().post(new OvenCastStartEvent(mCurrentVideo));
                        startUpdateTimeEvent();
                        Log.v(TAG, "Media loaded : " + result.getStatus().getStatusMessage());
                        activateSubtitle();
                    } else {
                        teardown();
                    }
                }
            });
        } catch (IllegalStateException e) {
            teardown();
        } catch (Exception e) {
            teardown();
        }
    }

    /**
     * For a captioned video, activates the subtitle track and, once that succeeds, applies a white
     * text style at 1.25 scale; failures are logged and exceptions ignored.
     */
    private void activateSubtitle() {
        if(mCurrentVideo == null) return;
        try {
            if (mCurrentVideo.hasCaption()) {
                mRemoteMediaPlayer.setActiveMediaTracks(mApiClient, new long[]{CAST_SUBTITLE_TRACK_ID}).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {

                    @Override
                    public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                        if (!mediaChannelResult.getStatus().isSuccess()) {
                            Log.e(TAG, "Failed with status code:" + mediaChannelResult.getStatus().getStatusCode());
                        } else {
                            TextTrackStyle textTrackStyle = new TextTrackStyle();
                            textTrackStyle.setFontGenericFamily(2);
                            textTrackStyle.setForegroundColor(Color.parseColor("#FFFFFFFF"));
                            // The background alpha is zero, so it is fully transparent; the edge
                            // color is opaque black.
                            textTrackStyle.setBackgroundColor(Color.parseColor("#00FF0000"));
                            textTrackStyle.setEdgeType(2);
                            textTrackStyle.setEdgeColor(Color.parseColor("#FF000000"));
                            textTrackStyle.setFontScale(1.25f);
                            // Font style follows Typeface.DEFAULT: bold and italic gives
                            // BOLD_ITALIC, bold alone gives BOLD, and italic alone or neither
                            // stays NORMAL.
                            boolean isBold = Typeface.DEFAULT.isBold();
                            boolean isItalic = Typeface.DEFAULT.isItalic();
                            int fontStyle = TextTrackStyle.FONT_STYLE_NORMAL;
                            if (isBold && isItalic) {
                                fontStyle = TextTrackStyle.FONT_STYLE_BOLD_ITALIC;
                            } else if (isBold == false && isItalic == false) {
                                fontStyle = TextTrackStyle.FONT_STYLE_NORMAL;
                            } else if (isBold) {
                                fontStyle = TextTrackStyle.FONT_STYLE_BOLD;
                            }
                            textTrackStyle.setFontStyle(fontStyle);
                            mRemoteMediaPlayer.setTextTrackStyle(mApiClient, textTrackStyle).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                @Override
                                public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                                    if (!result.getStatus().isSuccess())
                                        Log.e(TAG, "Failed to set the style, status code: " + result.getStatus().getStatusCode());
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e){

        }
    }

    /**
     * Posts each receiver status with the selected video and stores its player state for
     * isPlaying; the switch below only logs.
     */
    private class RemoteMediaPlayerOnStatusUpdateListener implements RemoteMediaPlayer.OnStatusUpdatedListener {
        @Override
        public void onStatusUpdated() {
            if(mRemoteMediaPlayer == null) return;
            MediaStatus mediaStatus = mRemoteMediaPlayer.getMediaStatus();
            if(mediaStatus == null) return;
            EventBus.getDefault().post(new OvenCastStatusUpdateEvent(mCurrentVideo, mediaStatus));
            mRemotePlayerState = mediaStatus.getPlayerState();
            switch (mediaStatus.getPlayerState()) {
                case MediaStatus.PLAYER_STATE_UNKNOWN:
                    Log.d(TAG, "onStatusUpdated: MediaStatus.PLAYER_STATE_UNKNOWN");
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    Log.d(TAG, "onStatusUpdated: MediaStatus.PLAYER_STATE_PAUSED");
                    break;
                case MediaStatus.PLAYER_STATE_PLAYING:
                    Log.d(TAG, "onStatusUpdated: MediaStatus.PLAYER_STATE_PLAYING");
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    Log.d(TAG, "onStatusUpdated: MediaStatus.PLAYER_STATE_BUFFERING");
                    break;
                case MediaStatus.PLAYER_STATE_IDLE:
                    Log.d(TAG, "onStatusUpdated: MediaStatus.PLAYER_STATE_IDLE");
                    break;
            }
        }
    }

    /**
     * Metadata updates are received and ignored.
     */
    private class RemoteMediaPlayerOnMetadataUpdateListener implements RemoteMediaPlayer.OnMetadataUpdatedListener {
        @Override
        public void onMetadataUpdated() {
        }
    }

}
