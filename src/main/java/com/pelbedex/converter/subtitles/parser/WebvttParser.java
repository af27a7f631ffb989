/*
 * Reads a WebVTT subtitle stream into a BaseContents with one BaseCueLine per cue block. parse
 * first requires a WEBVTT header block ended by a blank line and returns null without it. It then
 * walks the cues with a line counter that restarts at each blank line. A block's first line is
 * either its time range or an identifier stored as the title. The existsTitle flag carries that
 * choice forward, so with a title the time range and first text line each come one line later. A
 * malformed block is dropped up to the next blank line.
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

public class WebvttParser extends AbstractSubtitlesParser {

    /**
     * Returns null for a null stream or a bad header. Otherwise it returns the contents, whose cue
     * list may be empty.
     */
    @Override
    public BaseContents parse(InputStream inputStream) throws IOException {
        BaseContents baseContents = null;

        Reader reader = null;
        SubtitlesBufferedReader subtitlesBufferedReader = null;

        if (null != inputStream) {
            baseContents = new BaseContents();
            baseContents.setSrcType(SubtitlesType.WEBVTT);

            List<BaseCueLine> baseCueLineList = new ArrayList<BaseCueLine>();
            baseContents.setCue(baseCueLineList);

            try {
                reader = getUnicodeReader(inputStream);
                subtitlesBufferedReader = new SubtitlesBufferedReader(reader, getDetectedCharset());
                String currentLine = null;
                /**
                 * 1 : title (optional)
                 * next : startTime, endTime
                 * next : text0
                 * next : text1
                 *
                 */
                int lineGroupCount = 0;
                // Set by each block's first line: true when that line was not a time range and was
                // taken as the identifier.
                boolean existsTitle = false;
                boolean canParsing = true;
                String textBuffer = null;
                BaseCueLine baseCueLine = null;

                // header must be "WEBVTT", alone or followed by a space or tab and a title; header
                // lines such as "Kind: captions" may follow up to the first blank line
                if (null != (currentLine = subtitlesBufferedReader.readLine())
                        && currentLine.matches("WEBVTT([ \t].*)?")) {
                    // Header lines after the signature are skipped unread until a blank line.
                    // Reaching end of input first leaves no cue section, so the method returns
                    // null once the finally block has closed the streams.
                    currentLine = subtitlesBufferedReader.readLine();
                    while (null != currentLine && !currentLine.equals("")) {
                        currentLine = subtitlesBufferedReader.readLine();
                    }
                    if (null == currentLine || !currentLine.equals("")) {
                        return null;
                    }
                } else {
                    // Text right after "WEBVTT", without a space or tab, is rejected too.
                    return null;
                }

                while ((currentLine = subtitlesBufferedReader.readLine()) != null) {
                    lineGroupCount++;

                    boolean isEndCueLine = false;
                    if (currentLine.equals("")) {
                        isEndCueLine = true;
                        // The next non-blank line then counts as 1, starting a new block.
                        lineGroupCount = 0;
                    }
                    if (isEndCueLine || !canParsing) {
                        // Stores the finished cue; a block that failed or had no text keeps
                        // textBuffer null and is skipped.
                        if (canParsing && null != textBuffer) {
                            baseCueLine.setText(textBuffer);
                            baseCueLineList.add(baseCueLine);
                            textBuffer = null;
                        }
                    } else {
                        switch (lineGroupCount) {
                            case 1 : {
                                existsTitle = false;
                                baseCueLine = new BaseCueLine();

                                // Hours are optional, so both "00:01:02.500" and "01:02.500"
                                // match. Group 3 holds the end time because group 2 is the start's
                                // optional hours, and the last group takes any cue settings, which
                                // are ignored.
                                Pattern pattern = Pattern.compile("^((\\d\\d:)?\\d\\d:\\d\\d.\\d\\d\\d) --> ((\\d\\d:)?\\d\\d:\\d\\d.\\d\\d\\d)(.*)$");
                                Matcher matcher = pattern.matcher(currentLine);
                                if (matcher.find()) {
                                    baseCueLine.setStartTime(CueTimeUtils.convertWEBVTTTImeToTimestamp(matcher.group(1)));
                                    baseCueLine.setEndTime(CueTimeUtils.convertWEBVTTTImeToTimestamp(matcher.group(3)));
                                } else {
                                    // Any other non-empty line is the identifier, for example
                                    // "intro" followed by its time range on the next line.
                                    existsTitle = true;

                                    pattern = Pattern.compile("^(.+)$");
                                    matcher = pattern.matcher(currentLine);
                                    if (matcher.find()) {
                                        baseCueLine.setTitle(currentLine);
                                    } else {
                                        // parse error
                                        canParsing = false;
                                    }
                                }
                            } break;
                            case 2 : {
                                // With a title this line must be the time range; without one it is
                                // already the first text line.
                                if (existsTitle) {
                                    Pattern pattern = Pattern.compile("^((\\d\\d:)?\\d\\d:\\d\\d.\\d\\d\\d) --> ((\\d\\d:)?\\d\\d:\\d\\d.\\d\\d\\d)(.*)$");
                                    Matcher matcher = pattern.matcher(currentLine);
                                    if (matcher.find()) {
                                        baseCueLine.setStartTime(CueTimeUtils.convertWEBVTTTImeToTimestamp(matcher.group(1)));
                                        baseCueLine.setEndTime(CueTimeUtils.convertWEBVTTTImeToTimestamp(matcher.group(3)));
                                    } else {
                                        // parse error
                                        canParsing = false;
                                    }
                                } else {
                                    // Starts the buffer with the first text line. The continue
                                    // skips the blank-line check, which cannot apply to this
                                    // non-empty line.
                                    textBuffer = "";
                                    textBuffer += currentLine;
                                    continue;
                                }
                            } break;
                            // Only a titled block starts its text here. Without a title, the
                            // buffer begun at case 2 is kept and this second text line falls
                            // through to default. For example, untitled lines "Hi", "There" give
                            // "Hi\nThere".
                            case 3 : {
                                if (existsTitle) {
                                    textBuffer = "";
                                }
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
