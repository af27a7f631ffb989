/*
 * Empty PCM callback, so delivered audio is ignored unless a subclass overrides onPcm.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenAudioPcmCallbackListener implements OvenLibAudioPcmCallback 
{
	@Override
	public void onPcm( OvenMediaPlayer t, byte[] pcm, int channels, int samplerate, int samplefmt ) 
	{
	}
}
