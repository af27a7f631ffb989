package com.pelbedex.android.ovenmediaplayer;

/**
 * Called when the opened stream is prepared; result is false when preparing failed.
 */
public interface OvenLibPrepared
{
	void onPrepared( OvenMediaPlayer t, boolean result );
}
