/*
 * Empty log callback, so messages are dropped unless onLog is overridden.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenLogListener implements OvenLibLog
{
	@Override
	public void 	onLog( OvenMediaPlayer t, int level, String msg ) 
	{
	}
}
