/*
 * Renders parsed subtitle contents into an output stream in a single format.
 */
package com.pelbedex.converter.subtitles.generator;

import com.pelbedex.converter.subtitles.vo.BaseContents;

import java.io.InputStream;

public interface BaseSubtitlesGenerator {
    InputStream generate(BaseContents baseContents);
}
