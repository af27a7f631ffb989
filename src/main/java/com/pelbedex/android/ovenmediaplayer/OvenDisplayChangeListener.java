package com.pelbedex.android.ovenmediaplayer;

/**
 * No-op display change listener. Override onDisplayChange to receive the new picture size.
 */
public class OvenDisplayChangeListener implements OvenDisplayChange
{
	@Override
	public void onDisplayChange( OvenMediaPlayer t, int width, int height )
	{
	}
}
