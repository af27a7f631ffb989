/*
 * Renders BaseContents as a SAMI document. The HEAD holds a title and one CSS style class built
 * from the caller's parameters, and the BODY holds one SYNC block per cue. The two shorter
 * overloads supply fixed values and delegate to the six-argument method, which builds the whole
 * text in a buffer and returns it as a UTF-8 byte stream. Null contents give a null stream. A null
 * cue list still yields the header and an empty body.
 */
package com.pelbedex.converter.subtitles.generator;

import com.pelbedex.converter.subtitles.vo.BaseContents;
import com.pelbedex.converter.subtitles.vo.BaseCueLine;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

public class SamiGenerator implements BaseSubtitlesGenerator {
    @Override
    public InputStream generate(BaseContents baseContents) {
        // The interface form uses these fixed style values and an empty title.
        return generate(baseContents, "KRCC", "Korean", "ko-KR", "CC", "");
    }

    public InputStream generate (BaseContents baseContents, String sami_Class, String sami_Name, String sami_Lang, String sami_Type) {
        // Same as the full method, with an empty title.
        return generate(baseContents, sami_Class, sami_Name, sami_Lang, sami_Type, "");
    }

    /**
     * sami_Class names the style class that every P element refers to; sami_Title becomes the
     * TITLE text.
     */
    public InputStream generate(BaseContents baseContents, String sami_Class, String sami_Name, String sami_Lang, String sami_Type, String sami_Title) {
        InputStream inputStream = null;

        if(baseContents != null) {
            StringBuffer generatedSubtitles = new StringBuffer(64);
            List<BaseCueLine> contentsList = baseContents.getCue();

            generatedSubtitles.append("<SAMI>").append("\n");
            generatedSubtitles.append("<HEAD>").append("\n");
            generatedSubtitles.append("<TITLE>").append(sami_Title).append("</TITLE>").append("\n");
            generatedSubtitles.append("<STYLE TYPE=\"text/css\">").append("\n");
            generatedSubtitles.append("<!--").append("\n");
            // Builds one style rule. For example, class KRCC with the defaults gives ".KRCC {
            // name: Korean; lang: ko-KR; SAMIType: CC; }". The same class string is written into
            // every P tag, so a changed class name stays consistent.
            generatedSubtitles.append(".").append(sami_Class).append(" { name: ").append(sami_Name).append("; lang: ").append(sami_Lang).append("; SAMIType: ").append(sami_Type).append("; }").append("\n");
            generatedSubtitles.append("-->").append("\n");
            generatedSubtitles.append("</STYLE>").append("\n");
            generatedSubtitles.append("</HEAD>").append("\n");
            generatedSubtitles.append("<BODY>").append("\n");

            if(contentsList != null) {
                for(BaseCueLine cueLine : contentsList) {
                     // Only the start time is written, as the raw value from getStartTime with no
                     // formatting. The cue's end time is not used by this generator.
                     generatedSubtitles.append("<SYNC Start=").append(cueLine.getStartTime()).append(">").append("\n");
                     generatedSubtitles.append("<P Class=").append(sami_Class).append(">").append("\n");
                    // A null text leaves the P element with no content line.
                    if(cueLine.getText() != null) {
                        String syncText;
                        // A text of exactly one space becomes &nbsp;, so the SYNC still holds
                        // visible markup.
                        if (cueLine.getText().equals(" ")) {
                            syncText = "&nbsp;";
                        } else {
                            // Line breaks become br tags, so "Hi\nthere" is written as
                            // "Hi<br>there".
                            syncText = cueLine.getText().replaceAll("\n", "<br>");
                        }
                        generatedSubtitles.append(syncText).append("\n");
                    }
                     generatedSubtitles.append("</P>").append("\n");
                     generatedSubtitles.append("</SYNC>").append("\n");
                     // A blank line separates consecutive SYNC blocks.
                     generatedSubtitles.append("\n");
                }
            }
            generatedSubtitles.append("</BODY>\n");
            // No newline follows the closing SAMI tag.
            generatedSubtitles.append("</SAMI>");

            // Bytes are UTF-8, which holds every character.
            inputStream = new ByteArrayInputStream(generatedSubtitles.toString().getBytes(Charset.forName("UTF-8")));
        }

        return inputStream;
    }
}
