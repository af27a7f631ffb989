/*
 * Gives every subtitle converter entry points that take a byte array or a string. Both wrap the
 * input in an in-memory stream and pass it to the abstract stream overload that each subclass
 * implements. A null array or string becomes a null stream, so the subclass receives null.
 */
package com.pelbedex.converter.subtitles.converter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public abstract class BaseSubtitlesConverter {
    public InputStream convert(SubtitlesType dstType, byte[] sourceSubtitles) throws IOException {
        return convert(dstType, makeInputStream(sourceSubtitles));
    }

    public InputStream convert(SubtitlesType dstType, String sourceSubtitles) throws IOException {
        return convert(dstType, makeInputStream(sourceSubtitles));
    }

    /**
     * Implementations may receive a null stream from the two overloads above.
     */
    public abstract InputStream convert(SubtitlesType dstType, InputStream sourceSubtitles) throws IOException;

    protected InputStream makeInputStream(String sourceSubtitles) {
        // The string is encoded in UTF-8, which holds every character.
        return (sourceSubtitles != null) ? new ByteArrayInputStream(sourceSubtitles.getBytes(Charset.forName("UTF-8"))) : null;
    }

    protected InputStream makeInputStream(byte[] sourceSubtitles) {
        return (sourceSubtitles != null) ? new ByteArrayInputStream(sourceSubtitles) : null;
    }
}
