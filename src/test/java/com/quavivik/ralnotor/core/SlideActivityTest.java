/*
 * Builds a visible SlideActivity so it is laid out and has a width, then checks that the decor
 * view's first child is a SwipeBackLayout wrapping the content. drag replays a slow, steady
 * horizontal drag from the left edge. A 40-pixel drag must leave the screen open with its content
 * back at left 0, while a drag across 80% of the width must finish it.
 */
package com.quavivik.ralnotor.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.widget.SwipeBackLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A sliding screen: its content sits in the swipe-back layout; a short drag from the edge stays, a long one closes. */
@RunWith(RobolectricTestRunner.class)
public class SlideActivityTest {

    /**
     * Starts at x=2, on the left edge, at y=200 and moves toward toX in ten equal steps 20 ms
     * apart: for toX=40 the first step is at 2 + 38*1/10 = 5.8 and the tenth at 40. Two seconds of
     * looper time let the settle animation end.
     */
    private static void drag(View target, float toX) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 200, 0));
        for (int i = 1; i <= 10; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 2 + (toX - 2) * i / 10, 200, 0));
        }
        // held still before letting go: no fling
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, toX, 200, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, toX, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void dragFromTheEdgeCloses() {
        // visible() attaches and lays out the window; without it getWidth() at the second drag
        // would be 0.
        SlideActivity screen = Robolectric.buildActivity(SlideActivity.class).setup().visible().get();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        SwipeBackLayout swipe = (SwipeBackLayout) decor.getChildAt(0);
        View content = swipe.getChildAt(0);
        // The content view's root is still the decor, so the swipe layout sits between the decor
        // and the content rather than in a separate window.
        assertSame(screen.findViewById(android.R.id.content).getRootView(), decor);
        assertTrue(content.findViewById(android.R.id.content) != null);

        // Short drag: the content must slide back and the activity stay open.
        drag(swipe, 40);
        assertFalse(screen.isFinishing());
        assertTrue(content.getLeft() == 0);

        drag(swipe, swipe.getWidth() * 0.8f);
        assertTrue(screen.isFinishing());
    }
}
