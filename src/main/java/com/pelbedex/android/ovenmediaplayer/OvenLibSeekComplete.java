package com.pelbedex.android.ovenmediaplayer;

/**
 * Called when a seek has completed.
 */
public interface OvenLibSeekComplete
{
	void onSeekComplete( OvenMediaPlayer t );
}
