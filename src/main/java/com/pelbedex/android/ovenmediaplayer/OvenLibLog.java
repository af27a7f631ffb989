package com.pelbedex.android.ovenmediaplayer;

/**
 * Called with a log line from the native core and its level.
 */
public interface OvenLibLog
{
	void onLog( OvenMediaPlayer t, int level, String msg );
}
