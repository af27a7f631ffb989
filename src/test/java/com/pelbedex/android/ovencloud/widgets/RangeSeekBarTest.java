/*
 * These tests build a RangeSeekBar 320 px wide in a Robolectric activity and set its totals to
 * 0..1000. They then move its two bars and its thumb with touch events and setters. Each drag is
 * followed by a redraw, and the asserts check that pixel positions map onto values within the
 * totals and that neither bar passes the other.
 */
package com.pelbedex.android.ovencloud.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.FrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** RangeSeekBar's bars, thumb and limits (job 49), on a 320 px bar (mdpi) over 0..1000 ms. */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    /**
     * setUp replaces the bar before each test, so each test starts with the full range selected.
     */
    private RangeSeekBar bar;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new RangeSeekBar(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(320, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // The width is exact at 320 px, and the height is unspecified so the bar measures its own;
        // layout then gives the bar that size.
        bar.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, 320, bar.getMeasuredHeight());
        // 1000 over 320 px makes each pixel about 3.125 ms.
        bar.setTotalStartValue(0);
        bar.setTotalEndValue(1000);
        draw();
    }

    @Test
    public void theBarsSelectTheWholeRangeAndNeverCrossOrLeaveTheView() {
        assertEquals(0, bar.getSelectStartValue());
        assertEquals(1000, bar.getSelectEndValue());

        // Starting at x 10 grabs the left bar; x 250 maps to about 781 ms, and the range allows
        // for the bar's own width.
        drag(10, 250);
        assertTrue(bar.getSelectStartValue() > 700 && bar.getSelectStartValue() < 1000);

        // Dragging the right bar to x 200 (about 625 ms) would take it left of the start bar, so
        // it is held at or after the start.
        drag(319, 200);
        assertTrue("the right bar stops at the left one",
                bar.getSelectEndValue() >= bar.getSelectStartValue() && bar.getSelectEndValue() < 1000);

        // x 330 lies past the 320 px width, so the end clamps to the total of 1000.
        drag(330, 400);
        assertEquals("the right bar stops at the view's edge", 1000, bar.getSelectEndValue());

        // The left bar, now near x 250, moves to x 290 (about 906 ms) and must stay before the
        // end.
        drag(260, 290);
        assertTrue("the left bar stops at the right one",
                bar.getSelectStartValue() > 900 && bar.getSelectStartValue() < bar.getSelectEndValue());
    }

    @Test
    public void theThumbMapsPixelsToValuesWithinTheTotals() {
        // 160 of 320 px is half, giving 500; at 1000 px, past the width, the value clamps to 1000.
        bar.setThumbCenterX(160);
        assertEquals(500, bar.getProgress());

        bar.setThumbCenterX(1000);
        assertEquals(1000, bar.getProgress());

        // A disabled bar returns false for ACTION_DOWN.
        bar.setEnabled(false);
        long t = SystemClock.uptimeMillis();
        assertFalse(bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    private void draw() {
        // Math.max keeps the bitmap height at least 1, because createBitmap rejects a height of
        // zero.
        bar.draw(new Canvas(Bitmap.createBitmap(320, Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Sends down, move and up events 10 ms apart at the bar's vertical centre, then redraws.
     */
    private void drag(int fromX, int toX) {
        long t = SystemClock.uptimeMillis();
        int y = bar.getHeight() / 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
        draw();
    }
}
