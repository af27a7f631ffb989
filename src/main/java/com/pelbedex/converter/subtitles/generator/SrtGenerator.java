/*
 * Renders BaseContents as SRT text. Each cue becomes a numbered block with start and end times
 * formatted by CueTimeUtils, followed by the cue text and a blank line. The result is returned as
 * a UTF-8 byte stream. Null contents or a null cue list yield null instead.
 */
package com.pelbedex.converter.subtitles.generator;

import com.pelbedex.converter.subtitles.utils.CueTimeUtils;
import com.pelbedex.converter.subtitles.vo.BaseContents;
import com.pelbedex.converter.subtitles.vo.BaseCueLine;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

public class SrtGenerator implements BaseSubtitlesGenerator {
    @Override
    public InputStream generate(BaseContents baseContents) {
        InputStream inputStream = null;

        if(baseContents != null) {
            StringBuffer generatedSubtitles = new StringBuffer(64);
            List<BaseCueLine> contentsList = baseContents.getCue();

            if(contentsList != null) {
                // Numbering starts at 1 and follows list order, so the third cue is numbered 3.
                int index = 1;
                for(BaseCueLine cueLine : contentsList) {
                    generatedSubtitles.append(index++).append("\n");
                    generatedSubtitles.append(CueTimeUtils.convertTimestampToSRTTime(cueLine.getStartTime()));
                    generatedSubtitles.append(" --> ");
                    generatedSubtitles.append(CueTimeUtils.convertTimestampToSRTTime(cueLine.getEndTime())).append("\n");
                    // Text is written unchanged, so multi-line text keeps its line breaks inside
                    // the block.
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
