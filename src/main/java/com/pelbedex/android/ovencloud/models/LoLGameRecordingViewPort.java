/*
 * Two string constants, SUMMONER and AUTO, each equal to its own name.
 */
package com.pelbedex.android.ovencloud.models;

public class LoLGameRecordingViewPort
{
    public static final String SUMMONER = "SUMMONER";
    public static final String AUTO = "AUTO";
}
