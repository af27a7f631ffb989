/*
 * Drives an OvenMediaPlayer for on-device playback behind VideoPlayerInterface. init creates and
 * configures the player once and wires its listeners. prepare, play, stop and seek call the player
 * without a null check, so init must run first. Init, prepared, completion, buffering and seek
 * events go to an optional StatusCallBack, while errors are posted on the default EventBus as
 * OvenErrorEvent. onDestroy releases the player, so init must run again before further use;
 * setSurfaceView binds the display through a holder callback.
 */
package com.pelbedex.android.ovencloud.manager;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelbedex.android.ovencloud.event.OvenErrorEvent;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovenmediaplayer.OvenBufferingListener;
import com.pelbedex.android.ovenmediaplayer.OvenCompletionListener;
import com.pelbedex.android.ovenmediaplayer.OvenErrorListener;
import com.pelbedex.android.ovenmediaplayer.OvenInitCompleteListener;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.pelbedex.android.ovenmediaplayer.OvenPreparedListener;
import com.pelbedex.android.ovenmediaplayer.OvenSeekCompleteListener;

import de.greenrobot.event.EventBus;

public class LocalVideoPlayer implements VideoPlayerInterface {

	/** Callback interface for Local Video player Status Callbacks **/
	public static interface StatusCallBack {
		void onInitCompleted(OvenMediaPlayer mediaPlayer);
		void onPrepared(OvenMediaPlayer mp, boolean isPlaying);
		void onError(OvenMediaPlayer mp, int what);
		void onCompletion(OvenMediaPlayer mp);
		void onBuffering(OvenMediaPlayer mp, int percent);
		void onSeekComplete(OvenMediaPlayer mp);
	}

	/**
	 * May be null. Each forwarding listener checks it, so those events are dropped until
	 * setStatusCallBack is called.
	 */
	private StatusCallBack statusCallBack;
	private Video video;			//video playing in progress or will be play
	private OvenMediaPlayer ovenMediaPlayer;
	private SurfaceView surfaceView = null;
	private boolean openedStream = false;

	/**
	 * Callback for the SurfaceView's holder; rebinds the player's display when the surface changes
	 */
	private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
			// Does nothing until init has created the player. Otherwise the new holder becomes the
			// display, and the view is laid out and redrawn so the video fits the changed surface.
			if (ovenMediaPlayer != null) {
				ovenMediaPlayer.setDisplay(surfaceHolder);
				surfaceView.requestLayout();
				surfaceView.invalidate();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		}
	};

	private OvenInitCompleteListener initCompleteListener = new OvenInitCompleteListener() {
		@Override
		public void onInitComplete(OvenMediaPlayer ovenMediaPlayer) {
			// Each listener calls its base implementation first, then forwards to the callback.
			super.onInitComplete(ovenMediaPlayer);
			if(statusCallBack != null) {
				statusCallBack.onInitCompleted(ovenMediaPlayer);
			}
		}
	};
	private OvenPreparedListener preparedListener = new OvenPreparedListener() {
		@Override
		public void onPrepared(OvenMediaPlayer ovenMediaPlayer, boolean isPlaying) {
			super.onPrepared(ovenMediaPlayer, isPlaying);
			if(statusCallBack != null) {
				statusCallBack.onPrepared(ovenMediaPlayer, isPlaying);
			}
		}
	};
	private OvenErrorListener errorListener = new OvenErrorListener() {
		@Override
		public void onError(OvenMediaPlayer ovenMediaPlayer, int errorCode, int what, String message) {
			super.onError(ovenMediaPlayer, errorCode, what, message);
			// Errors bypass StatusCallBack and are posted with their code, what value and message.
			EventBus.getDefault().post(new OvenErrorEvent(ovenMediaPlayer, errorCode, what, message));
		}
	};
	private OvenCompletionListener completionListener = new OvenCompletionListener() {
		@Override
		public void onCompletion(OvenMediaPlayer ovenMediaPlayer) {
			super.onCompletion(ovenMediaPlayer);
			if(statusCallBack != null) {
				statusCallBack.onCompletion(ovenMediaPlayer);
			}
		}
	};
	private OvenBufferingListener bufferingListener = new OvenBufferingListener() {
		@Override
		public void onBuffering(OvenMediaPlayer ovenMediaPlayer, int what) {
			super.onBuffering(ovenMediaPlayer, what);
			if(statusCallBack != null) {
				statusCallBack.onBuffering(ovenMediaPlayer, what);
			}
		}
	};
	private OvenSeekCompleteListener seekCompleteListener = new OvenSeekCompleteListener() {
		@Override
		public void onSeekComplete(OvenMediaPlayer ovenMediaPlayer) {
			super.onSeekComplete(ovenMediaPlayer);
			if(statusCallBack != null) {
				statusCallBack.onSeekComplete(ovenMediaPlayer);
			}
		}
	};

	/**
	 * Init LocalVideoPlayer
	 * @param context
	 */
	@Override
	public void init(Context context) {
		// A second init keeps the existing player and listeners. After onDestroy the field is null
		// again, so a fresh player is built.
		if(ovenMediaPlayer == null) {
			ovenMediaPlayer = new OvenMediaPlayer(context);
			ovenMediaPlayer.setInitCompleteListener(initCompleteListener);
			ovenMediaPlayer.setOnPreparedListener(preparedListener);
			ovenMediaPlayer.setOnErrorListener(errorListener);
			ovenMediaPlayer.setOnCompletionListener(completionListener);
			ovenMediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			ovenMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
			ovenMediaPlayer.setSystemLogDisable(true);
			ovenMediaPlayer.setScreenOnWhilePlaying(true);
			ovenMediaPlayer.setAllowBackgroundTask(false);
			ovenMediaPlayer.setCacheEnable(false);
		}
	}

	/**
	 * prepare LocalVideoPlayer
	 * @param video
	 * (set current playing video, start prepare local video player)
	 */
	@Override
	public void prepare(Video video) {
		this.video = video;
		// Any current playback stops before the stream reopens. video must be non-null, because
		// its URL and last stop position are read directly.
		if(ovenMediaPlayer.isPlaying()) {
			ovenMediaPlayer.stop();
		}
		openStream(video.videoStreamingURL, video.getLastStopPosition());
	}

	/**
	 * action : "Play"
	 * LocalVideoPlayer start or resume playing stream for current playing video
	 */
	@Override
	public void play() {
		int status = ovenMediaPlayer.getStatus();
		if(status == 6 || status == 1) {
			return;
		}
		if (openedStream && ovenMediaPlayer.isPlaying()) {
			return;
		}
		ovenMediaPlayer.start();
	}

	@Override
	public void stop() {
		ovenMediaPlayer.stop();
	}

	@Override
	public void seek(int position) {
		ovenMediaPlayer.seekTo(position);
	}

	@Override
	public void fastplay() {

	}

	/**
	 * Life cycle of view
	 *
	 */
	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {
		// Forwards the lifecycle call only while a player exists, so it does nothing before init
		// or after onDestroy.
		if(ovenMediaPlayer != null) {
			ovenMediaPlayer.onResume();
		}
	}

	@Override
	public void onPause() {
		if(ovenMediaPlayer != null) {
			ovenMediaPlayer.onPause();
		}
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		if(ovenMediaPlayer != null) {
			// The player is stopped before onDestroy. The field is then cleared so the lifecycle
			// null checks skip it and init can build a new one.
			ovenMediaPlayer.stop();
			ovenMediaPlayer.onDestroy();
			ovenMediaPlayer = null;
		}
		this.video = null;
		openedStream = false;
	}


	/** prepare Ovenmediaplayer to stream (1. video streaming url, 2. lastStopPosition)
	 *
	 * @param videoStreamingURL
	 * @param lastStopPosition
	 */
	private void openStream(String videoStreamingURL, int lastStopPosition) {
		// Sets the source and the start position before prepare, so playback begins at the video's
		// last stop position. The prepared result is reported through preparedListener.
		ovenMediaPlayer.setDataSource(videoStreamingURL);
		ovenMediaPlayer.setStartPosition(lastStopPosition);
		ovenMediaPlayer.prepare();
	}

	public LocalVideoPlayer() {

	}


	/**
	 * Set Status Call Back, in : callback reference
	 *
	 */
	public void setStatusCallBack(StatusCallBack statusCallBack) {
		this.statusCallBack = statusCallBack;
	}

	/**
	 * Set the SurfaceHolder with the LocalVideoPlayer instance, in : SurfaceView
	 *
	 */
	public void setSurfaceView(SurfaceView surfaceView) {
		// Ignores null and the view it already holds. When switching views, the callback leaves
		// the old holder first, so surface changes on the old view no longer rebind the player.
		if (surfaceView != null && this.surfaceView != surfaceView) {
			if(this.surfaceView != null) {
				this.surfaceView.getHolder().removeCallback(surfaceHolderCallback);
			}
			this.surfaceView = surfaceView;
			this.surfaceView.getHolder().addCallback(surfaceHolderCallback);
			// Places the surface above its window, then lays out and redraws the view.
			this.surfaceView.setZOrderOnTop(true);
			this.surfaceView.requestLayout();
			this.surfaceView.invalidate();
		}
	}

}
