/*
 * String constants for the game and recording phases; each value is exactly its own constant name.
 */
package com.pelbedex.android.ovencloud.models;

public class LoLGameRecordingStatus
{
    public static final String RECORD_START = "RECORD_START";
    public static final String RECORD_END = "RECORD_END";
    public static final String GAME_START = "GAME_START";
    public static final String GAME_END = "GAME_END";
    public static final String GAME_FAILED = "GAME_FAILED";
    public static final String RECORD_FAILED = "RECORD_FAILED";
}
