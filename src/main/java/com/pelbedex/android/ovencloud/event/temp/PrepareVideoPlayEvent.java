package com.pelbedex.android.ovencloud.event.temp;

/**
 * Posted by VideoPlayManager when playback is asked for while nothing is prepared yet.
 */
public class PrepareVideoPlayEvent {
}
