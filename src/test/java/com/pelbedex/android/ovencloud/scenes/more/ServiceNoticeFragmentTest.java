/*
 * These tests drive a ServiceNoticeFragment against the shared BackendServer from TestEnv. Each
 * test clears the server's notices, adds its own, and opens a new fragment through open(). It then
 * polls with TestEnv.idleUntil, because the fragment loads its notices asynchronously. The first
 * test checks the empty-state text, the newest-first order, the date cell and the HTML-free body.
 * The second checks a fragment removed before its answer arrives, and a view that is rebuilt by
 * detach and attach.
 */
package com.pelbedex.android.ovencloud.scenes.more;

import android.view.View;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.scenes.MoreActivity_;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.pelbedex.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Service notices (ServiceNoticeFragment, hosted by the More screen): job 35. */
@RunWith(RobolectricTestRunner.class)
public class ServiceNoticeFragmentTest {

    @Test
    public void theServersNoticesAreListedWithTheirDatesOrNoNotices() {
        BackendServer server = TestEnv.server();
        // The server outlives each test, so notices added by an earlier test would otherwise
        // appear here.
        server.clearServiceNotices();

        ServiceNoticeFragment empty = open();
        // The status text only becomes visible once the answer arrives, so the asserts wait for
        // it, for up to 10000 ms.
        TestEnv.idleUntil(() -> empty.mStatusTextView.getVisibility() == View.VISIBLE, 10000);
        assertEquals(empty.getString(R.string.text_empty_service_notice), empty.mStatusTextView.getText().toString());
        assertEquals(View.GONE, empty.mNoticeList.getVisibility());

        server.addServiceNotice("Maintenance on Monday", "<p>The service stops <b>one hour</b>.</p>");
        server.addServiceNotice("New player", "<p>Subtitles in more languages.</p>");
        ServiceNoticeFragment notices = open();
        // mAdapter stays null until the notices load, so it is checked before getGroupCount.
        TestEnv.idleUntil(() -> notices.mAdapter != null && notices.mAdapter.getGroupCount() == 2, 10000);
        assertEquals(View.VISIBLE, notices.mNoticeList.getVisibility());
        assertEquals(View.GONE, notices.mStatusTextView.getVisibility());

        // Group 0 is the notice added last, so the list puts the newest notice first.
        View newest = notices.mAdapter.getGroupView(0, false, null, notices.mNoticeList);
        assertEquals("New player", text(newest, R.id.mTitleTextView));
        // reg_date is in seconds, and formatDateYYMMDD takes milliseconds, hence the
        // multiplication by 1000.
        assertEquals(FormatUtil.formatDateYYMMDD(notices.mAdapter.getGroup(0).reg_date.longValue() * 1000L),
                text(newest, R.id.mDateTextView));
        // Group 1 is the first notice added; its only child shows the body with the HTML tags
        // removed, and trim ignores surrounding whitespace.
        assertTrue(notices.mNoticeList.expandGroup(1));
        assertEquals("The service stops one hour.",
                text(notices.mAdapter.getChildView(1, 0, true, null, notices.mNoticeList), R.id.mDescriptionTextView).trim());
    }

    @Test
    public void aLeftScreenTakesNoAnswerAndARebuiltViewShowsTheNoticesOnce() {
        BackendServer server = TestEnv.server();
        server.clearServiceNotices();
        ServiceNoticeFragment left = open();
        // The fragment is removed before its request ends; idleUntilRequestsEnd then lets that
        // answer arrive while the fragment is gone.
        left.getFragmentManager().beginTransaction().remove(left).commitNow();
        TestEnv.idleUntilRequestsEnd(10000);

        server.addServiceNotice("Maintenance on Monday", "<p>The service stops.</p>");
        ServiceNoticeFragment notices = open();
        TestEnv.idleUntil(() -> notices.mAdapter != null && notices.mAdapter.getGroupCount() == 1, 10000);
        // Detaching and attaching destroys and rebuilds the view; the count of 1 below shows the
        // notices were not added a second time.
        notices.getFragmentManager().beginTransaction().detach(notices).commitNow();
        notices.getFragmentManager().beginTransaction().attach(notices).commitNow();
        TestEnv.idleUntil(() -> notices.mNoticeList.getAdapter() != null, 10000);
        assertEquals(1, notices.mAdapter.getGroupCount());
    }

    /** The More screen hosts the fragment, added through its fragment manager. */
    private static ServiceNoticeFragment open() {
        MoreActivity_ more = Robolectric.buildActivity(MoreActivity_.class).setup().get();
        // newInstance returns a wider type, hence the cast.
        ServiceNoticeFragment fragment = (ServiceNoticeFragment) ServiceNoticeFragment.newInstance(null);
        // commitNow adds the fragment synchronously, so its views exist when open returns.
        more.getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "service-notices").commitNow();
        return fragment;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }
}
