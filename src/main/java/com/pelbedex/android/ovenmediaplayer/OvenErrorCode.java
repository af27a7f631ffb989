/*
 * Error codes grouped by phase: the 1000s for opening a source, the 2000s for preparing the
 * stream, the 3000s for playback and 9000 for anything else. Within a group the round number is
 * the generic failure and x999 the undefined catch-all, so code / 1000 gives the phase; for
 * example 3002 / 1000 = 3, a playback network timeout.
 */
package com.pelbedex.android.ovenmediaplayer;

/**
 * 오류 코드를 나타내는 클래스
 */
public class OvenErrorCode 
{
	  public static final int OVEN_ERROR_OPEN_FAILED = 1000;                           /**< OVEN_ERROR_OPEN_FAILED */
	  public static final int OVEN_ERROR_OPEN_UNSUPPORT_PROTO = 1001;                  /**< OVEN_ERROR_OPEN_UNSUPPORT_PROTO */
	  public static final int OVEN_ERROR_OPEN_IO = 1002;                                /**< OVEN_ERROR_OPEN_IO */
	  public static final int OVEN_ERROR_OPEN_BAD_REQUEST = 1003;                       /**< OVEN_ERROR_OPEN_BAD_REQUEST */
	  public static final int OVEN_ERROR_OPEN_UNAUTHORIZED = 1004;                     /**< OVEN_ERROR_OPEN_UNAUTHORIZED */
	  public static final int OVEN_ERROR_OPEN_FORBIDDEN = 1005;                         /**< OVEN_ERROR_OPEN_FORBIDDEN */
	  public static final int OVEN_ERROR_OPEN_TIMEOUT = 1006;                           /**< OVEN_ERROR_OPEN_TIMEOUT */
	  /**
	   * Catch-all for open errors that match no specific code above.
	   */
	  public static final int OVEN_ERROR_OPEN_UNDEFINED = 1999;                         /**< OVEN_ERROR_OPEN_UNDEFINED */

	  public static final int OVEN_ERROR_PREPARE_FAILED = 2000;                         /**< OVEN_ERROR_PREPARE_FAILED */
	  public static final int OVEN_ERROR_PREPARE_UNSUPPORT_STREAM = 2001;               /**< OVEN_ERROR_PREPARE_UNSUPPORT_STREAM */
	  public static final int OVEN_ERROR_PREPARE_UNSUPPORT_CODEC = 2002;                /**< OVEN_ERROR_PREPARE_UNSUPPORT_CODEC */
	  public static final int OVEN_ERROR_PREPARE_DEMUX = 2003;                          /**< OVEN_ERROR_PREPARE_DEMUX */
	  /**
	   * Catch-all for prepare errors; the specific prepare codes run from 2001 to 2003.
	   */
	  public static final int OVEN_ERROR_PREPARE_UNDEFINED = 2999;                      /**< OVEN_ERROR_PREPARE_UNDEFINED */

	  public static final int OVEN_ERROR_PLAYBACK_FAILED = 3000;                        /**< OVEN_ERROR_PLAYBACK_FAILED */
	  public static final int OVEN_ERROR_PLAYBACK_DECODE = 3001;                        /**< OVEN_ERROR_PLAYBACK_DECODE */
	  public static final int OVEN_ERROR_PLAYBACK_NETWORK_TIMEOUT = 3002;               /**< OVEN_ERROR_PLAYBACK_NETWORK_TIMEOUT */
	  public static final int OVEN_ERROR_PLAYBACK_NETWORK_DISCONNECT = 3003;            /**< OVEN_ERROR_PLAYBACK_NETWORK_DISCONNECT */
	  public static final int OVEN_ERROR_PLAYBACK_RENDER_DELAY = 3004;                  /**< OVEN_ERROR_PLAYBACK_RENDER_DELAY */
	  /**
	   * Catch-all for playback errors; 3001 to 3004 name specific causes.
	   */
	  public static final int OVEN_ERROR_PLAYBACK_UNDEFINED = 3999;						/**< OVEN_ERROR_PLAYBACK_UNDEFINED */

	  /**
	   * The only code outside the three phases, and it has no undefined variant.
	   */
	  public static final int OVEN_ERROR_ETC_FAILED = 9000;                            /**< OVEN_ERROR_ETC_FAILED */
}
