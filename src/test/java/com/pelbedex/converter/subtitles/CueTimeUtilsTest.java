/*
 * Converts millisecond timestamps through CueTimeUtils in both directions: SRT puts a comma before
 * the milliseconds, WebVTT a dot. WebVTT parsing also accepts minutes-only times, e.g. 2×60000 +
 * 3004 = 123004.
 */
package com.pelbedex.converter.subtitles;

import com.pelbedex.converter.subtitles.utils.CueTimeUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CueTimeUtilsTest {
    @Test
    public void formatsAndParsesCueTimes() {
        assertEquals("00:00:00,000", CueTimeUtils.convertTimestampToSRTTime(0));
        assertEquals("01:02:03,004", CueTimeUtils.convertTimestampToSRTTime(3723004));
        assertEquals("00:59:59.999", CueTimeUtils.convertTimestampToWEBVTTTime(3599999));
        // 360000000 ms is 100 hours, so the hour field widens past two digits.
        assertEquals("100:00:00.000", CueTimeUtils.convertTimestampToWEBVTTTime(360000000));

        assertEquals(3723004, CueTimeUtils.convertSRTTImeToTimestamp("01:02:03,004"));
        assertEquals(3599999, CueTimeUtils.convertWEBVTTTImeToTimestamp("00:59:59.999"));
        assertEquals(123004, CueTimeUtils.convertWEBVTTTImeToTimestamp("02:03.004"));
    }
}
