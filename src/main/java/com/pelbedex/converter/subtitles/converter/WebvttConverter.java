/*
 * Converts WebVTT input to SAMI, SRT or WebVTT. The destination type chooses a generator, the
 * WebVTT parser held by this converter reads the stream into BaseContents, and the generator
 * returns the rendered text as UTF-8 bytes.
 */
package com.pelbedex.converter.subtitles.converter;

import com.pelbedex.converter.subtitles.generator.BaseSubtitlesGenerator;
import com.pelbedex.converter.subtitles.generator.SamiGenerator;
import com.pelbedex.converter.subtitles.generator.SrtGenerator;
import com.pelbedex.converter.subtitles.generator.WebvttGenerator;
import com.pelbedex.converter.subtitles.parser.WebvttParser;
import com.pelbedex.converter.subtitles.vo.BaseContents;

import java.io.IOException;
import java.io.InputStream;

public class WebvttConverter extends BaseSubtitlesConverter {
    private WebvttParser webvttParser;

    public WebvttConverter() {
        this.webvttParser = new WebvttParser();
    }

    @Override
    public InputStream convert(SubtitlesType dstType, InputStream sourceSubtitles) throws IOException {
        InputStream result = null;

        // A null destination type or a null source returns null without parsing.
        if(dstType != null && sourceSubtitles != null) {
            BaseSubtitlesGenerator generator = null;

            switch (dstType) {
                case SAMI:
                    generator = new SamiGenerator();
                    break;

                case SRT:
                    generator = new SrtGenerator();
                    break;

                case WEBVTT:
                    generator = new WebvttGenerator();
                    break;

                default:
                    break;
            }

            // When no generator matched, the source is never parsed and the result stays null.
            if (generator != null) {
                BaseContents baseContents = webvttParser.parse(sourceSubtitles);
                result = generator.generate(baseContents);
            }
        }

        return result;
    }
}
