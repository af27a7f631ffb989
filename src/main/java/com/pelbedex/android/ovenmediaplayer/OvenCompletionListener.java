/*
 * Empty completion callback, so nothing happens unless onCompletion is overridden.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenCompletionListener implements OvenLibCompletion
{
	@Override
	public void onCompletion( OvenMediaPlayer t ) 
	{
	}
}
