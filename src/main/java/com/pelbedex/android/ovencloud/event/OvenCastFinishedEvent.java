/*
 * Event signalling to subscribers that casting has finished.
 */
package com.pelbedex.android.ovencloud.event;

public class OvenCastFinishedEvent {
    public OvenCastFinishedEvent() {}
}
