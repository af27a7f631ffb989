/*
 * Keeps a RemoteMediaPlayer and the video to play for the remote route. init creates the player
 * only on its first call, so repeated calls keep one instance, and prepare only records the video.
 */
package com.pelbedex.android.ovencloud.manager;

import android.content.Context;

import com.pelbedex.android.ovencloud.models.Video;
import com.google.android.gms.cast.RemoteMediaPlayer;

/** VideoPlayerInterface backed by a Google Cast RemoteMediaPlayer
 *
 */
public class RemoteVideoPlayer implements VideoPlayerInterface {

	private RemoteMediaPlayer remoteMediaPlayer = null;
	private Video video = null;

	public RemoteVideoPlayer() {

	}

	/**
	 * @param context
	 */
	@Override
	public void init(Context context) {
		// The null check makes repeated init keep the same player; the context argument is not
		// read.
		if(remoteMediaPlayer == null) {
			remoteMediaPlayer = new RemoteMediaPlayer();
		}
	}

	@Override
	public void prepare(Video video) {
		this.video = video;
	}

	@Override
	public void play() {

	}

	@Override
	public void stop() {

	}

	@Override
	public void seek(int position) {

	}

	@Override
	public void fastplay() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}
}
