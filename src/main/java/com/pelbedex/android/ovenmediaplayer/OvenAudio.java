/*
 * Plays PCM audio pushed from the player through a single streaming AudioTrack. Calls go to
 * InitAudio to create and start the track, to fillBuffer for each chunk, and optionally to pause,
 * resume, volume and speed changes, then to deinitAudio or Release to free it. Most methods lock
 * the instance around mAudio and do nothing while it is null.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class OvenAudio {
	static String TAG ="OvenPlayerAudio";

	private int mMinBufferSize = 0;
	private int mBasePlaybackRate = 0;
	private float mPlaybackSpeed = 1.0f;
	private float mVolume = 1.0f;
	private OvenMediaPlayer  mCore = null;
	private AudioTrack 	 mAudio = null;

    public OvenAudio( OvenMediaPlayer ctrl )
    {
		mVolume = 1.0f;
		if ( ctrl != null )
			mCore = ctrl;

        nativeInit( ctrl.getClassUuid() );
    }

	public int Release() 
	{
		Log.d(TAG, "Release");
		synchronized ( this )
		{
			if ( mAudio != null )
			{
				mAudio.stop();
				mAudio.release();
			}
			mAudio = null;
		} 

		return 0;
	}

	/**
	 * Returns 1 without writing when there is no track or no data, else AudioTrack.write's result;
	 * holding the lock makes Release and deinitAudio wait for the write to end.
	 */
	public int fillBuffer( byte[] buf, int bufsiz )
	{
		int ret = 1;
		synchronized ( this )
		{
			if ( mAudio == null || buf == null || bufsiz < 1 )
				return ret;
			
			ret = mAudio.write( buf, 0, bufsiz);
		}
		return ret;
	}
	
	/**
	 * Creates a track only when none exists; otherwise it returns the stored buffer size. Volume
	 * is applied before play, so output starts at the saved level.
	 */
	public int InitAudio( int sample_rate, int channels, int encoding ) 
	{
		synchronized ( this )
		{
			if ( mAudio == null )
			{
				mMinBufferSize = AudioTrack.getMinBufferSize( sample_rate, channels, encoding );
				mAudio = new AudioTrack( AudioManager.STREAM_MUSIC, sample_rate, channels, encoding, mMinBufferSize, AudioTrack.MODE_STREAM);

				try
				{
					mBasePlaybackRate = mAudio.getPlaybackRate();
				}
				catch ( Throwable e )
				{
					Log.e(TAG, "failed getPlayerbackRate");
				}

				setVolume( mVolume );
				Log.i(TAG, String.format("InitAudio. rate:%d, channels:%d, encoding:%d, minBufSize:%d, pbrate:%d, volume:%f", 
						sample_rate, channels, encoding, mMinBufferSize, mBasePlaybackRate, mVolume ));
				
				mAudio.play();
			} 
		}

		return mMinBufferSize;
	}
	
	/**
	 * Clamps into the AudioTrack range, so 1.5 becomes 1.0; without a track the value is dropped
	 * rather than stored.
	 */
	public int setVolume( float volume )
	{
		Log.i(TAG, String.format("setVolume.volume:%f", volume ));
		synchronized ( this )
		{
			if ( mAudio != null )
			{
				if ( volume > getMaxVolume() )
					mVolume = getMaxVolume();
				else if ( volume < getMinVolume() )
					mVolume = getMinVolume();
				else 
					mVolume = volume;

				mAudio.setStereoVolume( mVolume, mVolume );
			}
		}
		return 0;
	}
	
	public float getVolume()
	{
		return mVolume;
	}
	
	public float getMaxVolume()
	{
		return AudioTrack.getMaxVolume();
	}

	public float getMinVolume()
	{
		return AudioTrack.getMinVolume();
	}
	
	/**
	 * speed is in thousandths, so 1500 gives 1.5 and turns a 44100 base rate into 66150; zero
	 * returns 1 and changes nothing.
	 */
	public int setSpeed( int speed )
	{
		int ret = 0;
		if ( speed == 0 )
			ret = 1;
		else
		{
			mPlaybackSpeed = (float)speed/1000.0f;

			if ( mAudio != null )
			{
				float playbackrate = (float)mBasePlaybackRate;
				playbackrate = playbackrate * mPlaybackSpeed;

				try
				{
					mAudio.setPlaybackRate( (int)playbackrate );
				}
				catch ( Throwable e )
				{
					Log.e(TAG, "failed setPlayerbackRate");
				}
			}
		}

		return ret;
	}

	public int getAudioSessionId()
	{
		synchronized ( this )
		{
			int ret = -1;
			if ( mAudio != null )
				ret = mAudio.getAudioSessionId();

			return ret;
		}
	}

	/**
	 * Mutes the track before stopping and releasing it; returns 1 even when there is no track.
	 */
	public int deinitAudio() {
		Log.d(TAG, "deinitAudio");
		synchronized ( this )
		{
			if ( mAudio != null )
			{
				mAudio.setStereoVolume( 0.0f, 0.0f );
				mAudio.stop();
				mAudio.release();
				mAudio = null;
			}

			return 1;
		}	
	}

	public int pauseAudioPlayback() {
		if ( mAudio != null )
			mAudio.pause();

		return 0;	
	}

	public int resumeAudioPlayback() {
		int ret = 0;
		if ( mAudio != null )
		{
			mAudio.play();
			ret = 1;
		}

		return ret;		
	}


    private native void nativeInit( String uuid );
	private native void nativeUninit( String uuid );	
}
