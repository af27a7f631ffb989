/*
 * Integer command identifiers, where an AM_SET_ and an AM_GET_ constant with the same suffix
 * address one property, as AM_SET_SPEED 9 and AM_GET_SPEED 21 do. Every value is distinct, so the
 * number alone picks the command.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenCommandId 
{
	public static final int AM_SET_OPEN				= 1;
	public static final int AM_SET_PLAY 			= 2;
	public static final int AM_SET_PAUSE 			= 3;
	public static final int AM_SET_STOP 			= 4;
	public static final int AM_SET_SEEK 			= 5;
	public static final int AM_GET_STREAMINFO 		= 6;
	public static final int AM_SET_FINISH			= 7;
	public static final int AM_SET_SCREENMODE 		= 8;
	public static final int AM_SET_SPEED 			= 9;
	public static final int AM_SET_BGTASK				= 11;
	public static final int AM_SET_TOPTASK				= 12;

	/**
	 * These queries, such as duration, position and video size, have no matching AM_SET_ constant.
	 */
	public static final int AM_GET_DURATION			= 13;
	public static final int AM_GET_CURRENTPOS			= 14;
	public static final int AM_GET_PLAYBACKSTATUS		= 15;
	public static final int AM_GET_MEDIATYPE			= 16;
	public static final int AM_GET_STREAMTYPE			= 17;
	public static final int AM_SET_BUFFERMAX			= 18;	
	public static final int AM_GET_BUFFERMAX			= 19;
	public static final int AM_GET_BUFFERCURR			= 20;
	public static final int AM_GET_SPEED				= 21;
	public static final int AM_SET_STREAM_NO			= 22;
	public static final int AM_GET_VIDEO_WIDTH			= 23;
	public static final int AM_GET_VIDEO_HEIGHT		= 24;
	public static final int AM_SET_MAXDURATION			= 25;
	public static final int AM_SET_RESET				= 26;

	/**
	 * Buffer limits pair up the same way: 18 and 19 set and get the maximum, 28 and 29 the
	 * minimum.
	 */
	public static final int AM_SET_PREPARE				= 27;
	public static final int AM_SET_BUFFERMIN			= 28;	
	public static final int AM_GET_BUFFERMIN			= 29;
	
	public static final int AM_SET_VOLUME				= 30;
	public static final int AM_GET_VOLUME				= 31;

	public static final int AM_GET_PERF_PREPARE		= 50;

	public static final int AM_SET_SYSTEMLOG				= 99;	//Log level 설정	

	public static final int AM_GET_STATUS				= 100;	//Player 상태 변화시
}
