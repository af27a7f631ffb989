package com.pelbedex.android.ovenmediaplayer;

/**
 * Called with a timed metadata key and value found in the stream.
 */
public interface OvenTimedMetadataUpdated
{
	void onTimedMetadataUpdate( OvenMediaPlayer t, String key, String value );
}
