package com.pelbedex.android.ovenmediaplayer;

/**
 * Called when playback reaches the end of the stream.
 */
public interface OvenLibCompletion
{
	void onCompletion( OvenMediaPlayer t );
}
