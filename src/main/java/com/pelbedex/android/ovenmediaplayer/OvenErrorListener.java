/*
 * Empty error callback, so reported errors are ignored unless onError is overridden.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenErrorListener implements OvenLibError
{	
	@Override
	public void onError( OvenMediaPlayer t, int errCode, int msgCode, String msg ) 
	{
	}
}
