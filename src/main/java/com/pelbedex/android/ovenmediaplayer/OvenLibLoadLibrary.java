/*
 * Loads the native player core, preferring the .so file in the app's native library directory and
 * falling back to the system library search by name.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.content.Context;
import android.util.Log;

import java.io.File;

class OvenLibLoadLibrary
{
	private static final String TAG = "OvenPlayerLib";
	public static String libName = "OvenPlayerCore";
	private String mNativeLibDir = "";
	private String mNativeDataDir = "";

	public OvenLibLoadLibrary( Context contx )
	{
		mNativeLibDir = contx.getApplicationInfo().nativeLibraryDir;
		mNativeDataDir = contx.getApplicationInfo().dataDir;
    }

	public void loadLib()
	{
		// System.load needs an absolute path, so it is tried only when the file actually exists
		// there.
		if ( (new File( mNativeLibDir + "/libOvenPlayerCore.so" )).exists() )
		{	
			try{
				Log.d(TAG, "ready to load "+mNativeLibDir + "/libOvenPlayerCore.so" );
				System.load( mNativeLibDir + "/libOvenPlayerCore.so" );
			}catch ( Throwable e ){		
				Log.e(TAG, "load library failed");
				e.printStackTrace();
				// Any failure of the direct load falls back to the name-based search.
				try {
					System.loadLibrary( libName );
				}catch ( Exception ex ){
					throw new IllegalStateException( "OvenPlayerCore library is not initialized.");
				}
			}
		}else{
			try{
				System.loadLibrary( libName );
			}catch ( Exception e ){
				Log.e(TAG, "load library failed : " + libName );
				throw new IllegalStateException( "OvenPlayerCore library is not initialized.");
			}
		}
	}
}
