/*
 * Process-wide coordinator for playback. It holds a video list, a one-slot queue whose head is the
 * current video, a status code, and a choice between the local and the remote player. prepare,
 * play, stop and seek go to whichever player setPlayer selected and update the status, while
 * lifecycle calls reach both players whatever is selected. Local player callbacks are re-posted on
 * the default EventBus as LocalPlayer events. play from STATUS_IDLE posts PrepareVideoPlayEvent
 * instead of playing, and successFetchVideoInfo prepares the queued video.
 */
package com.pelbedex.android.ovencloud.manager;

import android.support.v7.app.MediaRouteActionProvider;
import android.view.SurfaceView;

import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerBufferingEvent;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerCompleteEvent;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerErrorEvent;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerInitCompleteEvent;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerPreparedEvent;
import com.pelbedex.android.ovencloud.event.temp.LocalPlayerSeekCompleteEvent;
import com.pelbedex.android.ovencloud.event.temp.PrepareVideoPlayEvent;
import com.pelbedex.android.ovencloud.libs.smi.WEBVTT;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

/** Core singleton, handles player status, video queue
 *
 */
public class VideoPlayManager {
	private static VideoPlayManager videoPlayManager = null;
	private ArrayList<Video> videoList;

	//current video to play will be stored in videoQueue( single)
	private ArrayBlockingQueue<Video> videoQueue;

	// player : type of player( Remote or Local)
	public static final int PLAYER_LOCAL = 0;
	public static final int PLAYER_REMOTE = 1;
	private int player = PLAYER_LOCAL;

	//list of statuses (IDLE, PREPARE, READY, , ,)
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_PREPARE = 1;
	public static final int STATUS_READY = 2;
	public static final int STATUS_PLAY = 3;
	public static final int STATUS_STOP = 4;
	public static final int STATUS_CASTING = 5;
	public static final int STATUS_FINISH = 6;
	private int status = STATUS_IDLE;

	VideoPlayerInterface videoPlayer = null;
	LocalVideoPlayer localVideoPlayer = null;
	RemoteVideoPlayer remoteVideoPlayer = null;
	private MediaRouteActionProvider mediaRouteActionProvider = null;

	/**
	 * create instance(singleton)
	 */
	private VideoPlayManager() {
		// Both players exist from the start; videoPlayer is the local one until setPlayer picks
		// the other.
		localVideoPlayer = new LocalVideoPlayer();
		// Registered once here, so local player events reach the EventBus even while the remote
		// player is selected.
		localVideoPlayer.setStatusCallBack(localVideoPlayerStatusCallback);
		remoteVideoPlayer = new RemoteVideoPlayer();

		videoPlayer = localVideoPlayer;
	}


	/**
	 * Creates the instance on the first call. The check is repeated inside the class lock, so two
	 * threads arriving together construct only one.
	 */
	public static VideoPlayManager getInstance() {
		if (videoPlayManager == null) {
			synchronized (VideoPlayManager.class) {
				if (videoPlayManager == null)
					videoPlayManager = new VideoPlayManager();

			}
		}

		return videoPlayManager;
	}

	/**
	 * Life cycle of LocalVideoplayer, Remote
	 *
	 */
	public void onStart() {
		localVideoPlayer.onStart();
		remoteVideoPlayer.onStart();
	}

	public void onResume() {
		localVideoPlayer.onResume();
		remoteVideoPlayer.onResume();
	}

	public void onPause() {
		localVideoPlayer.onPause();
		remoteVideoPlayer.onPause();
	}

	public void onStop() {
		localVideoPlayer.onStop();
		remoteVideoPlayer.onStop();
	}

	public void onDestroy() {
		localVideoPlayer.onDestroy();
		remoteVideoPlayer.onDestroy();
	}

	/**
	 * Set the SurfaceView used by the local video player
	 */
	public void setSurfaceViewForLocalVideoPlayer(SurfaceView surfaceView) {
		localVideoPlayer.setSurfaceView(surfaceView);
	}


	public void dequeueVideo() {
		if(videoQueue == null || videoQueue.size() == 0) {
			return;
		}
		videoQueue.poll();
	}

	public void enqueueVideo(Video video) {
		if(videoQueue==null) {
			// Capacity 1, so the queue never holds more than the current video.
			videoQueue = new ArrayBlockingQueue<Video>(1);
		}

		//if a new video in, drop the old one
		if (videoQueue.size() == 1)
			dequeueVideo();
		try {
			// add throws IllegalStateException only if the slot is still full; that is printed and
			// the status stays unchanged. On success, status returns to IDLE, so the next play
			// posts PrepareVideoPlayEvent.
			videoQueue.add(video);
			setStatus(STATUS_IDLE);
		} catch (IllegalStateException e){
			e.printStackTrace();
		}
	}

	/**
	 * @return current list of Video
	 */
	public ArrayList<Video> getVideoList() {
		return videoList;
	}

	/** set videoList in singleton
	 *
	 * @param videoList
	 */
	public void setVideoList(ArrayList<Video> videoList) {
		this.videoList = videoList;
	}


	public Video getCurrentPlayVideo() {
		if(videoQueue == null || videoQueue.size() ==0) {
			return null;
		}
		return videoQueue.peek();
	}

	public MediaRouteActionProvider getMediaRouteActionProvider() {
		return mediaRouteActionProvider;
	}

	public void setMediaRouteActionProvider(MediaRouteActionProvider mediaRouteActionProvider) {
		this.mediaRouteActionProvider = mediaRouteActionProvider;
	}


	public void setVideoStreamingURL(String videoStreamingURL) {
		// This and setVideoCaption need a queued video. With an empty queue getCurrentPlayVideo
		// returns null, and the assignment throws NullPointerException.
		getCurrentPlayVideo().videoStreamingURL = videoStreamingURL;
	}

	public void setVideoCaption(WEBVTT webvtt) {
		getCurrentPlayVideo().videoCaptionManager = webvtt;
	}

	public int getPlayer() {
		return player;
	}

	public void setPlayer(int player) {
		this.player = player;
		// Any value other than PLAYER_REMOTE routes to the local player; for example setPlayer(7)
		// stores 7 but selects local.
		videoPlayer = (player == PLAYER_REMOTE) ? remoteVideoPlayer : localVideoPlayer;
	}

	public int getStatus() {
		return status;
	}

	private void setStatus(int status) {
		this.status = status;
	}

	public void init() {
		setStatus(STATUS_IDLE);
		// Both players receive the application context. Each init keeps an existing instance, so
		// calling this again mostly just resets status to IDLE.
		localVideoPlayer.init(OvenCloudApp_.getInstance().getApplicationContext());
		remoteVideoPlayer.init(OvenCloudApp_.getInstance().getApplicationContext());
	}

	public void successFetchVideoInfo() {
		setStatus(STATUS_IDLE);
		prepare();
	}

	public void prepare() {
		setStatus(STATUS_PREPARE);
		// Status becomes PREPARE before the player is called. With the local player selected and
		// an empty queue, prepare fails when the video's URL is read.
		videoPlayer.prepare(getCurrentPlayVideo());
	}

	public void play() {
		// From IDLE nothing plays: the event is posted and the status stays IDLE. PLAY returns at
		// once, while STOP and FINISH fall through like any other status, so the player starts and
		// the status becomes PLAY.
		if(getStatus() == STATUS_IDLE) {
			EventBus.getDefault().post(new PrepareVideoPlayEvent());
		} else {
			if(getStatus() == STATUS_PLAY) {
				return;
			} else if(getStatus() == STATUS_STOP) {
			} else if(getStatus() == STATUS_FINISH) {
			}
			videoPlayer.play();
			setStatus(STATUS_PLAY);
		}
	}

	public void stop() {
		videoPlayer.stop();
		setStatus(STATUS_STOP);
	}

	public void casting() {
		// Only records STATUS_CASTING; neither player is switched or called.
		setStatus(STATUS_CASTING);
	}

	public void seek(int position) {
		Video video = getCurrentPlayVideo();
		if(video == null) {
			return;
		}
		// The player seeks there; the status becomes FINISH when the position reaches the
		// duration, e.g. duration 120000 with position 120000. Duration must be non-null.
		videoPlayer.seek(position);
		if(position >= video.duration.intValue()) {
			setStatus(STATUS_FINISH);
		}
	}



	///////////////////////////////////////////////////////////////////////////

	private LocalVideoPlayer.StatusCallBack localVideoPlayerStatusCallback = new LocalVideoPlayer.StatusCallBack() {

		// Each callback re-posts its arguments on the default EventBus as the matching LocalPlayer
		// event.
		@Override
		public void onInitCompleted(OvenMediaPlayer mediaPlayer) {
			EventBus.getDefault().post(new LocalPlayerInitCompleteEvent(mediaPlayer));
		}

		@Override
		public void onPrepared(OvenMediaPlayer mp, boolean isPlaying) {
			EventBus.getDefault().post(new LocalPlayerPreparedEvent(mp, isPlaying));
		}

		@Override
		public void onError(OvenMediaPlayer mp, int what) {
			EventBus.getDefault().post(new LocalPlayerErrorEvent(mp, what));
		}

		@Override
		public void onCompletion(OvenMediaPlayer mp) {
			EventBus.getDefault().post(new LocalPlayerCompleteEvent(mp));
		}

		@Override
		public void onBuffering(OvenMediaPlayer mp, int percent) {
			EventBus.getDefault().post(new LocalPlayerBufferingEvent(mp, percent));
		}


		@Override
		public void onSeekComplete(OvenMediaPlayer mp) {
			EventBus.getDefault().post(new LocalPlayerSeekCompleteEvent(mp));
		}
	};
}
