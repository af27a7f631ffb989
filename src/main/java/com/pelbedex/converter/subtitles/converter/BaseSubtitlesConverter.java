package com.pelbedex.converter.subtitles.converter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for converters that parse one subtitle format and generate another.
 */
public abstract class BaseSubtitlesConverter {
    /**
     * Byte and String inputs are wrapped in a stream; null input becomes a null stream.
     */
    public InputStream convert(SubtitlesType dstType, byte[] sourceSubtitles) throws IOException {
        return convert(dstType, makeInputStream(sourceSubtitles));
    }

    public InputStream convert(SubtitlesType dstType, String sourceSubtitles) throws IOException {
        return convert(dstType, makeInputStream(sourceSubtitles));
    }

    public abstract InputStream convert(SubtitlesType dstType, InputStream sourceSubtitles) throws IOException;

    protected InputStream makeInputStream(String sourceSubtitles) {
        // The string is encoded with the platform default charset.
        return (sourceSubtitles != null) ? new ByteArrayInputStream(sourceSubtitles.getBytes()) : null;
    }

    protected InputStream makeInputStream(byte[] sourceSubtitles) {
        return (sourceSubtitles != null) ? new ByteArrayInputStream(sourceSubtitles) : null;
    }
}
