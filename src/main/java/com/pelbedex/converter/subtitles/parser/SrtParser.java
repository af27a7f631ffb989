/*
 * Reads an SRT subtitle stream into a BaseContents with one BaseCueLine per block. parse walks the
 * lines with a counter that restarts at each blank line. The first line of a block must be a
 * number, the second a time range, and any later lines form the text. A block that breaks this
 * shape is dropped whole, parsing resumes after the next blank line, and the stream is closed
 * before returning.
 */
package com.pelbedex.converter.subtitles.parser;

import com.pelbedex.converter.subtitles.converter.SubtitlesType;
import com.pelbedex.converter.subtitles.utils.CueTimeUtils;
import com.pelbedex.converter.subtitles.utils.SubtitlesBufferedReader;
import com.pelbedex.converter.subtitles.vo.BaseContents;
import com.pelbedex.converter.subtitles.vo.BaseCueLine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SrtParser extends AbstractSubtitlesParser {

    /**
     * Returns null only for a null stream. Otherwise it returns the contents, whose cue list is
     * empty if no block parsed.
     */
    @Override
    public BaseContents parse(InputStream inputStream) throws IOException {
        BaseContents baseContents = null;

        Reader reader = null;
        SubtitlesBufferedReader subtitlesBufferedReader = null;

        if (null != inputStream) {
            baseContents = new BaseContents();
            baseContents.setSrcType(SubtitlesType.SRT);

            List<BaseCueLine> baseCueLineList = new ArrayList<BaseCueLine>();
            baseContents.setCue(baseCueLineList);

            try {
                reader = getUnicodeReader(inputStream);
                subtitlesBufferedReader = new SubtitlesBufferedReader(reader, getDetectedCharset());
                String currentLine = null;
                /**
                 * 1 : title
                 * 2 : startTime, endTime
                 * 3 : text0
                 * 4 : text1
                 *
                 */
                int lineGroupCount = 0;
                // Cleared by a malformed index or time line so the rest of that block is skipped.
                boolean canParsing = true;
                // Stays null until a block reaches a text line; being non-null at a blank line or
                // at end of input marks a cue ready to store.
                String textBuffer = null;
                BaseCueLine baseCueLine = null;
                while ((currentLine = subtitlesBufferedReader.readLine()) != null) {
                    lineGroupCount++;

                    boolean isEndCueLine = false;
                    if (currentLine.equals("")) {
                        isEndCueLine = true;
                        // The next non-blank line then counts as 1, so extra blank lines between
                        // blocks are harmless.
                        lineGroupCount = 0;
                    }
                    if (isEndCueLine || !canParsing) {
                        // For example "1", "00:00:01,000 --> 00:00:02,500", "Hello", "World", ""
                        // stores one cue with text "Hello\nWorld".
                        if (canParsing && null != textBuffer) {
                            baseCueLine.setText(textBuffer);
                            baseCueLineList.add(baseCueLine);
                            textBuffer = null;
                        }
                    } else {
                        switch (lineGroupCount) {
                            case 1 : {
                                // Only an all-digit line such as "12" passes; the order and
                                // duplicates of these numbers are not checked.
                                Pattern pattern = Pattern.compile("^([0-9]+)$");
                                Matcher matcher = pattern.matcher(currentLine);
                                if (matcher.find()) {
                                    baseCueLine = new BaseCueLine();
                                    baseCueLine.setTitle(currentLine);
                                } else {
                                    // parse error
                                    canParsing = false;
                                }
                            } break;
                            case 2 : {
                                // Needs comma-separated milliseconds; text after the end time is
                                // matched by group 3 and ignored.
                                Pattern pattern = Pattern.compile("^(\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d) --> (\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d)(.*)$");
                                Matcher matcher = pattern.matcher(currentLine);
                                if (matcher.find()) {
                                    baseCueLine.setStartTime(CueTimeUtils.convertSRTTImeToTimestamp(matcher.group(1)));
                                    baseCueLine.setEndTime(CueTimeUtils.convertSRTTImeToTimestamp(matcher.group(2)));
                                } else {
                                    // parse error
                                    canParsing = false;
                                }
                            } break;
                            // No break here: control falls into default so the first text line
                            // goes into the fresh empty buffer.
                            case 3 : {
                                textBuffer = "";
                            }
                            default : {
                                // join multi-line cue text with line breaks
                                if (!textBuffer.isEmpty()) {
                                    textBuffer += "\n";
                                }
                                textBuffer += currentLine;
                            } break;
                        }
                    }

                    // Checked after the branch so the blank line ending a failed block still sees
                    // canParsing false and stores nothing.
                    if (currentLine.equals("")) {
                        canParsing = true;
                    }
                }

                // last cue without a trailing blank line
                if (canParsing && null != textBuffer) {
                    baseCueLine.setText(textBuffer);
                    baseCueLineList.add(baseCueLine);
                }
            } catch (FileNotFoundException e) {
                // Only printed, so the cues read so far are returned; other IOExceptions are
                // rethrown after the streams are closed.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                // An IOException from any close is swallowed and skips the closes after it.
                try {
                    if (null != subtitlesBufferedReader) {
                        subtitlesBufferedReader.close();
                    }
                    if (null != reader) {
                        reader.close();
                    }
                    if (null != inputStream) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return baseContents;
    }

}
