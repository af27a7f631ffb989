package com.pelbedex.converter.subtitles.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads subtitle lines from a reader already decoded with the detected charset. A byte order mark
 * is left in the text by the decoder, so it is dropped from the first line; otherwise a header
 * such as "WEBVTT" or "<SAMI>" would not match.
 */
public class SubtitlesBufferedReader extends BufferedReader {
    private boolean firstLine = true;

    /**
     * The charset name is only what was detected; the reader is already decoded with it.
     */
    public SubtitlesBufferedReader(Reader in, String charset) {
        super(in);
    }

    @Override
    public String readLine() throws IOException {
        String line = super.readLine();
        if (firstLine) {
            firstLine = false;
            if (line != null && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
        }
        return line;
    }
}
