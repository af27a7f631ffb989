/*
 * Empty buffering callback, so progress reports are ignored unless onBuffering is overridden.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenBufferingListener implements OvenLibBuffering
{
	@Override
	public void 	onBuffering( OvenMediaPlayer t, int percent ) 
	{
	}
}
