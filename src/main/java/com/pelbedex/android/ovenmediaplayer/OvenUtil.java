package com.pelbedex.android.ovenmediaplayer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Helpers for the player: instance ids, folder sizes and the CPU load.
 */
public class OvenUtil
{
	/**
	 * A new random id for one player instance; the native core echoes it back in every callback.
	 */
	public static String getUuid()
	{
		return UUID.randomUUID().toString();
	}

	/**
	 * Total size in bytes of the files under dir (0 for a missing folder).
	 */
	public static long getFolderSize( File dir )
	{
		if ( dir == null || !dir.exists() )
			return 0;
		if ( dir.isFile() )
			return dir.length();

		long size = 0;
		File[] files = dir.listFiles();
		if ( files != null ) {
			for ( File file : files ) {
				size += getFolderSize( file );
			}
		}
		return size;
	}

	/**
	 * CPU load between 0 and 1, measured from /proc/stat over a short interval; 0 when it cannot
	 * be read.
	 */
	public static float getCpuUsage()
	{
		try {
			long[] first = readCpuTimes();
			Thread.sleep( 100 );
			long[] second = readCpuTimes();
			long idle = second[0] - first[0];
			long total = second[1] - first[1];
			if ( total <= 0 )
				return 0;
			return (float) ( total - idle ) / total;
		} catch ( IOException e ) {
			return 0;
		} catch ( InterruptedException e ) {
			return 0;
		}
	}

	/** Returns {idle, total} jiffies from the first line of /proc/stat. */
	private static long[] readCpuTimes() throws IOException
	{
		RandomAccessFile reader = new RandomAccessFile( "/proc/stat", "r" );
		try {
			String[] toks = reader.readLine().trim().split( "\\s+" );
			long idle = Long.parseLong( toks[4] );
			long total = 0;
			for ( int i = 1; i < toks.length; i++ ) {
				total += Long.parseLong( toks[i] );
			}
			return new long[]{ idle, total };
		} finally {
			reader.close();
		}
	}
}
