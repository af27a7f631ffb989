/*
 * Empty timed-metadata callback, so key and value updates are ignored unless onTimedMetadataUpdate
 * is overridden.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenTimedMetadataUpdatedListener implements OvenTimedMetadataUpdated 
{			
	@Override
	public void onTimedMetadataUpdate( OvenMediaPlayer t, String key, String value ) 
	{
	}
}
