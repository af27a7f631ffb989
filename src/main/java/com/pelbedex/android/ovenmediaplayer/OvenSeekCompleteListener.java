/*
 * Empty seek-complete callback, so nothing happens unless onSeekComplete is overridden.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenSeekCompleteListener implements OvenLibSeekComplete
{
	@Override
	public void onSeekComplete( OvenMediaPlayer t ) 
	{
	}
}
