/*
 * These tests pin down FormatUtil's size, time and date strings, AndroidVersion's comparisons
 * against the running SDK level, and NoticeUtil's text, icon and JSON lookups. They run under
 * Robolectric, which supplies the application Context that the string and icon lookups need.
 */
package com.pelbedex.android.ovencloud.utils;

import android.content.Context;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.models.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The utilities other code leans on (job 51): FormatUtil, AndroidVersion, NoticeUtil. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void fileSizesUseTheLargestFittingUnit() {
        // Zero prints without a unit, while 1023 stays in bytes with a grouping separator.
        assertEquals("0", FormatUtil.formatFileSize(0));
        assertEquals("1,023B", FormatUtil.formatFileSize(1023));
        // 1536 / 1024 = 1.5 KB, and an exact MB prints with no decimals.
        assertEquals("1.5KB", FormatUtil.formatFileSize(1536));
        assertEquals("1MB", FormatUtil.formatFileSize(1024 * 1024));
        // 2L keeps the product in long, because 2 * 1024^3 = 2147483648 exceeds Integer.MAX_VALUE.
        assertEquals("2GB", FormatUtil.formatFileSize(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void timesShowHoursOnlyWhenThereAreAny() {
        assertEquals("00:00", FormatUtil.formatMillis(0));
        // 65000 ms is 1 min 5 s; 3599999 is one millisecond short of an hour, so it truncates to
        // 59:59 with no hour field.
        assertEquals("01:05", FormatUtil.formatMillis(65000));
        assertEquals("59:59", FormatUtil.formatMillis(3599999));
        // 3725000 ms = 1 h + 2 min + 5 s, so the hour field appears once there is at least one
        // hour.
        assertEquals("01:02:05", FormatUtil.formatMillis(3725000));
        assertEquals("12:00:00", FormatUtil.formatMillis(12 * 3600000));
    }

    @Test
    public void datesAddAMonthOrAYearToTheDay() {
        long jan31 = 1485864000000L; // 2017-01-31 12:00 UTC, the same day in any zone within 11 h
        long feb29 = 1456747200000L; // 2016-02-29 12:00 UTC
        assertEquals("2017-01-31", FormatUtil.formatDateYYMMDD(jan31));
        // A day 31 has no counterpart in February, so adding a month clamps to February's last
        // day; adding a year to a leap day clamps to the 28th in the same way.
        assertEquals("2017-02-28", FormatUtil.afterOneMonthFromDate(jan31));
        assertEquals("2017-02-28", FormatUtil.afterOneYearFormDate(feb29));
    }

    @Test
    public void versionComparisonsAreAgainstTheRunningLevel() {
        // Together these asserts only hold when the running SDK level is exactly 35; Less and
        // Greater are strict comparisons.
        assertTrue(AndroidVersion.Less(36));
        assertFalse(AndroidVersion.Less(35));
        assertTrue(AndroidVersion.LessEqual(35));
        assertTrue(AndroidVersion.Equal(35));
        assertFalse(AndroidVersion.Greater(35));
        assertTrue(AndroidVersion.GreaterEqual(35));
        assertTrue(AndroidVersion.Greater(16));
    }

    @Test
    public void eachNoticeTypeHasItsTextAndItsIconGroup() {
        Context c = RuntimeEnvironment.getApplication();
        String unknown = c.getString(R.string.text_unknown_notice);
        Set<String> texts = new HashSet<>();
        // Types 1 to 10 must each have their own text, distinct from the unknown text, and the set
        // size of 10 proves that no two of them share a string.
        for (int type = 1; type <= 10; type++) {
            String text = NoticeUtil.getNoticeStringForType(c, type);
            assertNotEquals(unknown, text);
            texts.add(text);
        }
        assertEquals(10, texts.size());
        // Types just outside 1 to 10 fall back to the unknown text.
        assertEquals(unknown, NoticeUtil.getNoticeStringForType(c, 0));
        assertEquals(unknown, NoticeUtil.getNoticeStringForType(c, 11));

        // Icons are shared within groups, such as 3 with 4 and 7 with 10, and an unlisted type
        // like 99 gets the same icon as type 2.
        assertEquals(NoticeUtil.getNoticeIconForType(c, 3), NoticeUtil.getNoticeIconForType(c, 4));
        assertEquals(NoticeUtil.getNoticeIconForType(c, 7), NoticeUtil.getNoticeIconForType(c, 10));
        assertNotEquals(NoticeUtil.getNoticeIconForType(c, 1), NoticeUtil.getNoticeIconForType(c, 2));
        assertEquals(NoticeUtil.getNoticeIconForType(c, 2), NoticeUtil.getNoticeIconForType(c, 99));
    }

    @Test
    public void noticeDataIsReadFromItsJsonText() {
        Notice notice = new Notice();
        // The keys t, u, p, r and pid feed title, user name, playlist name, resolution and
        // playlist id.
        notice.data = "{\"t\":\"beach\",\"u\":\"Olga\",\"p\":\"Team\",\"r\":\"720p\",\"pid\":12,\"cid\":7}";
        assertEquals("beach", NoticeUtil.getTitle(notice));
        assertEquals("Olga", NoticeUtil.getUserName(notice));
        assertEquals("Team", NoticeUtil.getPlayListName(notice));
        assertEquals("720p", NoticeUtil.getResolution(notice));
        assertEquals(12, NoticeUtil.getPlayListId(notice));

        // Text that is not JSON yields 0 and an empty string rather than an exception.
        notice.data = "not json";
        assertEquals(0, NoticeUtil.getPlayListId(notice));
        assertEquals("", NoticeUtil.getTitle(notice));
    }
}
