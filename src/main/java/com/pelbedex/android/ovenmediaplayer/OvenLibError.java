package com.pelbedex.android.ovenmediaplayer;

/**
 * Called with the core's error code (see OvenErrorCode), an extra code and a message.
 */
public interface OvenLibError
{
	void onError( OvenMediaPlayer t, int errCode, int msgCode, String msg );
}
