package com.pelbedex.android.ovencloud.paralloid;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.paralloid.transform.InvertTransformer;
import com.pelbedex.android.ovencloud.paralloid.views.ParallaxListView;
import com.pelbedex.android.ovencloud.paralloid.views.ParallaxStaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Parallax factors and scroll-direction callbacks of the paralloid views (job 48). */
@RunWith(RobolectricTestRunner.class)
public class ParallaxListViewTest {

    private ParallaxListView list;
    private final List<String> directions = new ArrayList<>();

    @Before
    public void setUp() {
        list = new ParallaxListView(RuntimeEnvironment.getApplication());
        list.setDividerHeight(0);
        list.setAdapter(rows());
        list.setParallaxorOnScrollDirectionChangedListener(new ParallaxorOnScrollDirectionChangedListener() {
            @Override
            public void onScrollDirectionChangedToTop() {
                directions.add("top");
            }

            @Override
            public void onScrollDirectionChangedToBottom() {
                directions.add("bottom");
            }
        });
        layOut(list);
    }

    private static ArrayAdapter<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 100; i++) rows.add("row " + i);
        return new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                ((TextView) v).setHeight(100);
                return v;
            }
        };
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
    }

    @Test
    public void viewsMoveByTheirFactorOfTheScroll() {
        View inverted = new FrameLayout(RuntimeEnvironment.getApplication());
        View plain = new FrameLayout(RuntimeEnvironment.getApplication());
        list.parallaxViewBy(inverted, new InvertTransformer(), 0.5f);
        list.parallaxViewBy(plain, 0.2f);

        list.scrollListBy(250);

        assertEquals(-125, inverted.getScrollY());
        assertEquals(50, plain.getScrollY());
    }

    @Test
    public void directionCallbacksFireOnlyWhenTheDirectionFlipsByEnough() {
        list.scrollListBy(250);
        list.scrollListBy(100);
        list.scrollListBy(-100);
        list.scrollListBy(-10);
        list.scrollListBy(-100);
        list.scrollListBy(5);

        // Scrolling down the list reports "top" (the content moves up), scrolling back "bottom";
        // steps under 15 px never count.
        assertEquals(java.util.Arrays.asList("top", "bottom"), directions);
    }

    @Test
    public void aGridWithoutAStickyViewReportsReachingItsEnd() {
        ParallaxStaggeredGridView grid = new ParallaxStaggeredGridView(RuntimeEnvironment.getApplication());
        grid.setAdapter(rows());
        List<String> reached = new ArrayList<>();
        grid.setOnScrollReachToBottomListener(() -> reached.add("end"));
        layOut(grid);

        // A quick pull down arms the end callback; the same drag then goes up to the end.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 300, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, 400, 0));
        for (int y = 300; y > -6000; y -= 100) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 160, -6000, 0));

        assertEquals(java.util.Arrays.asList("end"), reached);
    }
}
