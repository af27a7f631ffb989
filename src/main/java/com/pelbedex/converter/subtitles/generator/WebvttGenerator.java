/*
 * Renders BaseContents as WebVTT text. A WEBVTT header and a blank line come first. Each cue then
 * gets an optional identifier line taken from its title, a start --> end line formatted by
 * CueTimeUtils, its text and a blank line. Output is UTF-8 bytes. Null contents or a null cue list
 * give null.
 */
package com.pelbedex.converter.subtitles.generator;

import com.pelbedex.converter.subtitles.utils.CueTimeUtils;
import com.pelbedex.converter.subtitles.vo.BaseContents;
import com.pelbedex.converter.subtitles.vo.BaseCueLine;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

public class WebvttGenerator implements BaseSubtitlesGenerator {
    @Override
    public InputStream generate(BaseContents baseContents) {
        InputStream inputStream = null;

        if(baseContents != null) {
            StringBuffer generatedSubtitles = new StringBuffer(64);
            List<BaseCueLine> contentsList = baseContents.getCue();

            // The header goes into the buffer before the cue list is checked, but a null list
            // discards the buffer and returns null.
            generatedSubtitles.append("WEBVTT").append("\n\n");

            if(contentsList != null) {
                for(BaseCueLine cueLine : contentsList) {
                    // A null or empty title writes no identifier line, so that cue begins directly
                    // with its timing line.
                    if(cueLine.getTitle() != null && !cueLine.getTitle().equals("")) {
                        generatedSubtitles.append(cueLine.getTitle()).append("\n");
                    }
                    generatedSubtitles.append(CueTimeUtils.convertTimestampToWEBVTTTime(cueLine.getStartTime()));
                    generatedSubtitles.append(" --> ");
                    generatedSubtitles.append(CueTimeUtils.convertTimestampToWEBVTTTime(cueLine.getEndTime())).append("\n");
                    generatedSubtitles.append(cueLine.getText()).append("\n");
                    generatedSubtitles.append("\n");
                }
                // Bytes are UTF-8, which holds every character.
                inputStream = new ByteArrayInputStream(generatedSubtitles.toString().getBytes(Charset.forName("UTF-8")));
            }
        }

        return inputStream;
    }
}
