package com.pelbedex.converter.subtitles;

import com.pelbedex.converter.subtitles.converter.SamiConverter;
import com.pelbedex.converter.subtitles.converter.SrtConverter;
import com.pelbedex.converter.subtitles.converter.SubtitlesType;
import com.pelbedex.converter.subtitles.converter.WebvttConverter;

import org.junit.Test;

import static com.pelbedex.converter.subtitles.SamiToWebvttTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SubtitlesConversionTest {
    private static final String SRT = "1\n00:00:01,000 --> 00:00:02,500\n첫 줄\n둘째 줄\n\n"
            + "2\n01:02:03,004 --> 01:02:04,000\nSecond\n\n";

    @Test
    public void srtAndWebvttConvertIntoEachOther() throws Exception {
        String webvtt = read(new SrtConverter().convert(SubtitlesType.WEBVTT, SRT));
        assertEquals("WEBVTT\n\n1\n00:00:01.000 --> 00:00:02.500\n첫 줄\n둘째 줄\n\n"
                + "2\n01:02:03.004 --> 01:02:04.000\nSecond\n\n", webvtt);
        assertEquals(SRT, read(new WebvttConverter().convert(SubtitlesType.SRT, webvtt)));

        // Without hours or identifiers, with cue settings and a byte order mark before the header.
        assertEquals("1\n00:00:01,000 --> 00:01:02,000\nA\n\n2\n00:02:03,000 --> 00:02:04,000\nB\nC\n\n",
                read(new WebvttConverter().convert(SubtitlesType.SRT,
                        "\uFEFFWEBVTT\n\n00:01.000 --> 01:02.000 align:start\nA\n\n02:03.000 --> 02:04.000\nB\nC\n")));
        // A header with a title and header lines before the first blank line.
        assertEquals("1\n00:00:01,000 --> 00:00:02,000\nA\n\n",
                read(new WebvttConverter().convert(SubtitlesType.SRT, "WEBVTT - Talk\nKind: captions\nLanguage: en\n\n00:01.000 --> 00:02.000\nA\n")));
    }

    @Test
    public void samiEntitiesRightBeforeATagAreDecoded() throws Exception {
        String sami = "<SAMI>\n<BODY>\n<SYNC Start=1000><P Class=KRCC>Tom &amp; Jerry<br>&lt;live&gt;</P>\n</BODY>\n</SAMI>\n";
        assertEquals("1\n00:00:01,000 --> 00:00:04,000\nTom & Jerry\n<live>\n\n",
                read(new SamiConverter().convert(SubtitlesType.SRT, sami)));
    }

    @Test
    public void samiCueEndsWhereTheNextSyncStarts() throws Exception {
        // A cue left open is followed by a one-line cue closed by its own </SYNC>.
        String sami = "<SAMI>\n<BODY>\n<SYNC Start=1000><P Class=KRCC>Hello\n"
                + "<SYNC Start=2000><P Class=KRCC>World</SYNC>\n</BODY>\n</SAMI>\n";
        assertEquals("1\n00:00:01,000 --> 00:00:02,000\nHello\n\n2\n00:00:02,000 --> 00:00:05,000\nWorld\n\n",
                read(new SamiConverter().convert(SubtitlesType.SRT, sami)));

        // SAMI written from SRT keeps start times and text; each cue then ends at the next start.
        String fromSrt = read(new SrtConverter().convert(SubtitlesType.SAMI, SRT));
        assertEquals("1\n00:00:01,000 --> 01:02:03,004\n첫 줄\n둘째 줄\n\n2\n01:02:03,004 --> 01:02:06,004\nSecond\n\n",
                read(new SamiConverter().convert(SubtitlesType.SRT, fromSrt)));
    }

    @Test
    public void malformedAndEmptyInput() throws Exception {
        // A bad time line drops only its own block.
        assertEquals("WEBVTT\n\n2\n00:00:03.000 --> 00:00:04.000\nGood\n\n",
                read(new SrtConverter().convert(SubtitlesType.WEBVTT,
                        "1\n00:00:01.000 --> 00:00:02,000\nBad\n\n2\n00:00:03,000 --> 00:00:04,000\nGood\n")));
        assertEquals("WEBVTT\n\n", read(new SrtConverter().convert(SubtitlesType.WEBVTT, "")));
        // WebVTT and SAMI parsers give no contents without their header, so nothing is generated.
        assertNull(new WebvttConverter().convert(SubtitlesType.SRT, ""));
        assertNull(new WebvttConverter().convert(SubtitlesType.SRT, "1\n00:00:01,000 --> 00:00:02,000\nA\n"));
        assertNull(new SamiConverter().convert(SubtitlesType.WEBVTT, ""));
    }
}
