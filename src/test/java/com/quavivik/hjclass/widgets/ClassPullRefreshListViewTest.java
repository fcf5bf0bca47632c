/*
 * Feeds synthetic touch sequences straight into ClassPullRefreshListView.onTouchEvent to simulate
 * pulls of a chosen length, measured against the header height the list reports. A pull of half
 * the header height must neither fire the refresh listener nor leave the header shown. A pull of
 * three header heights fires it once and keeps the header shown until onRefreshComplete is called.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Pulling the my-classes list far enough refreshes it; a short pull does not. */
@RunWith(RobolectricTestRunner.class)
public class ClassPullRefreshListViewTest {

    /**
     * Sends down, move and up events at x=100, starting at y=10 and moving down by distance, 50 ms
     * apart; for example, distance 60 ends at y=70.
     */
    private static void pull(ClassPullRefreshListView list, float distance) {
        long t = SystemClock.uptimeMillis();
        // The last argument of obtain is the meta state, with no modifier keys.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    @Test
    public void longPullRefreshesShortPullDoesNot() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ClassPullRefreshListView list = new ClassPullRefreshListView(host);
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, Arrays.asList("日语", "英语")));
        host.setContentView(list);
        // A one-element array lets the anonymous listener increment a count that the test method
        // can read afterwards.
        final int[] refreshes = {0};
        list.setOnRefreshListener(new ClassPullRefreshListView.OnRefreshListener() {
            @Override
            public void onPullRefresh() {
                refreshes[0]++;
            }
        });

        pull(list, list.getHeaderHeight() / 2f);
        assertEquals(0, refreshes[0]);
        assertFalse(list.isHeaderShown());

        // Three header heights is expected to pass the refresh threshold, while half of one did
        // not.
        pull(list, list.getHeaderHeight() * 3f);
        assertEquals(1, refreshes[0]);
        assertTrue(list.isHeaderShown());

        list.onRefreshComplete();
        assertFalse(list.isHeaderShown());
    }
}
