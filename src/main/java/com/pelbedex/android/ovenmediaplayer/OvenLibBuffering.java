package com.pelbedex.android.ovenmediaplayer;

/**
 * Called while buffering with the buffered percent.
 */
public interface OvenLibBuffering
{
	void onBuffering( OvenMediaPlayer t, int percent );
}
