/*
 * Empty init-complete callback that does nothing unless onInitComplete is overridden.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenInitCompleteListener implements OvenLibInitComplete 
{						
	@Override
	public void onInitComplete( OvenMediaPlayer t ) 
	{
	}
}
