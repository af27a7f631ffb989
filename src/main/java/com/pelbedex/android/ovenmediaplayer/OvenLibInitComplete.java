package com.pelbedex.android.ovenmediaplayer;

/**
 * Called once the native core has finished initialising this player.
 */
public interface OvenLibInitComplete
{
	void onInitComplete( OvenMediaPlayer t );
}
