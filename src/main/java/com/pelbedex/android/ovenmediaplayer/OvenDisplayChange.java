package com.pelbedex.android.ovenmediaplayer;

/**
 * Called when the size of the decoded picture changes.
 */
public interface OvenDisplayChange
{
	void onDisplayChange( OvenMediaPlayer t, int width, int height );
}
