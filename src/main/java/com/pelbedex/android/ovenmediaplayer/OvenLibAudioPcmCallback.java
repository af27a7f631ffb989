/*
 * Package-private callback receiving PCM bytes with their channel count, sample rate and format.
 */
package com.pelbedex.android.ovenmediaplayer;

interface OvenLibAudioPcmCallback
{
	void onPcm( OvenMediaPlayer t, byte[] pcm, int channels, int samplerate, int sampleformat );
}
