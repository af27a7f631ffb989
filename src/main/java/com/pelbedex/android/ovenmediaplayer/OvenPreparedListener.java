/*
 * Empty prepared callback, so the result flag is ignored unless onPrepared is overridden.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenPreparedListener implements OvenLibPrepared
{	
	@Override
	public void onPrepared( OvenMediaPlayer t, boolean result ) 
	{
	}
}
