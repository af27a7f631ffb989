/*
 * Checks SamiConverter's SAMI-to-WebVTT output in two ways: in process from a byte stream, and
 * through TestMain run in a separate JVM whose default charset cannot hold Hangul. Both outputs
 * are decoded as UTF-8 by read, which SubtitlesConversionTest also imports.
 */
package com.pelbedex.converter.subtitles;

import com.pelbedex.converter.subtitles.converter.BaseSubtitlesConverter;
import com.pelbedex.converter.subtitles.converter.SamiConverter;
import com.pelbedex.converter.subtitles.converter.SubtitlesType;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The conversion TestMain runs: a SAMI file read as a stream, converted to WebVTT and read as UTF-8.
 */
public class SamiToWebvttTest {
    /**
     * Two SYNC blocks without end tags; the second has no following SYNC, and the expected output
     * gives it an end 3 s after its start (3500 → 6500).
     */
    private static final String SAMI = "<SAMI>\n"
            + "<HEAD>\n"
            + "<STYLE TYPE=\"text/css\">\n"
            + "<!--\n"
            + ".KRCC { Name:Korean; lang:ko-KR; SAMIType:CC; }\n"
            + "-->\n"
            + "</STYLE>\n"
            + "</HEAD>\n"
            + "<BODY>\n"
            + "<SYNC Start=1000><P Class=KRCC>안녕하세요\n"
            + "<SYNC Start=3500><P Class=KRCC>Second line<br>two rows\n"
            + "</BODY>\n"
            + "</SAMI>\n";

    @Test
    public void convertsSamiToWebvtt() throws Exception {
        BaseSubtitlesConverter converter = new SamiConverter();
        InputStream result = converter.convert(SubtitlesType.WEBVTT, new ByteArrayInputStream(SAMI.getBytes("UTF-8")));

        // The first cue ends where the next SYNC starts, and <br> becomes a line break.
        assertEquals("WEBVTT\n\n"
                + "00:00:01.000 --> 00:00:03.500\n안녕하세요\n\n"
                + "00:00:03.500 --> 00:00:06.500\nSecond line\ntwo rows\n\n",
                read(result));
    }

    @Test
    public void testMainKeepsTheTextWhereTheDefaultCharsetCannotHoldIt() throws Exception {
        File dir = Files.createTempDirectory("sami").toFile();
        Files.write(new File(dir, "test123123.smi").toPath(), SAMI.getBytes("UTF-8"));
        // ISO-8859-1 as file.encoding cannot encode Hangul, while sun.stdout.encoding=UTF-8 sets
        // what is printed. The child's working directory is the folder holding test123123.smi, and
        // stderr is merged so that any failure shows up in the assertion message.
        Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-1",
                "-Dsun.stdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), TestMain.class.getName())
                .directory(dir).redirectErrorStream(true).start();
        String printed = read(main.getInputStream());
        assertTrue(printed, printed.contains("00:00:01.000 --> 00:00:03.500\n안녕하세요\n"));
    }

    /**
     * Copies the stream until read returns -1 at its end, then decodes all bytes at once as UTF-8,
     * so multi-byte characters split across buffers stay whole.
     */
    static String read(InputStream stream) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = stream.read(buffer)) > 0) {
            bytes.write(buffer, 0, length);
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }
}
