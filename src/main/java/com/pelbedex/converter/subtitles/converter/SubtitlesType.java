/*
 * Lists the three formats that each converter can produce as output.
 */
package com.pelbedex.converter.subtitles.converter;

public enum SubtitlesType {
    SAMI,
    SRT,
    WEBVTT
}
