/*
 * Lays out a SelectableTextView holding "hello world" at a fixed 600 by 200 size and drives it
 * with touch events, polling the main looper until a FloatWindowController popup shows. The tap
 * tests first reset the static last-tap time through reflection, because the fast-click guard
 * carries over between tests. The definition test checks the request the shared stub server
 * received, the popup title and the selection. The short-tap test checks that a quick tap is not
 * also taken for a long press, and the last test calls SplitController.splitWord directly.
 */
package com.quavivik.supermenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.supermenu.controller.FloatWindowController;
import com.quavivik.supermenu.controller.SplitController;
import com.quavivik.supermenu.view.AbsFloatWindow;
import com.quavivik.supermenu.view.NoDataView;
import com.quavivik.supermenu.view.client.SelectableTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import stubserver.ModulesEndpoints;
import stubserver.StubServer;

/** Tapping a word of a selectable text looks it up on the dictionary service and shows the definition. */
@RunWith(RobolectricTestRunner.class)
public class WordLookupTest {

    private SelectableTextView text;

    /**
     * Runs before each test: enables the menu and sets English, then builds a fresh activity and
     * text so no test reuses another's views.
     */
    @Before
    public void setUp() {
        SuperMenuManager.setEnable(true);
        SuperMenuManager.setLanguage("en");
        Activity activity = Robolectric.setupActivity(Activity.class);
        text = new SelectableTextView(activity);
        text.setText("hello world", TextView.BufferType.SPANNABLE);
        activity.setContentView(text, new FrameLayout.LayoutParams(600, 200));
        // measure and layout are called by hand so the text is laid out before any touch arrives.
        text.measure(600, 200);
        text.layout(0, 0, 600, 200);
    }

    private void tapFirstWord() throws Exception {
        forgetLastTap();
        long t = SystemClock.uptimeMillis();
        // The down at (2, 5) is near the top-left, on "hello"; only a down is dispatched, and
        // performClick follows in place of a release.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 5, 0));
        text.performClick();
        FloatWindowController popups = text.getSuperMenuManager().getFloatController();
        // Stops as soon as either the content popup or the NoDataView popup shows, so the loop
        // need not run its full five seconds.
        for (int i = 0; i < 250 && !popups.getContentView().windowIsShowing()
                && !popups.getNoDataView().windowIsShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void tapShowsTheDefinition() throws Exception {
        StubServer server = StubServer.shared();
        ModulesEndpoints.putWord(server, "hello", "int.", "你好");
        // Counting first lets the test pick out its own request from the shared server's log,
        // which keeps earlier tests' requests.
        int before = server.requestsTo("/api/dict/word").size();

        tapFirstWord();

        // Exactly one new request, so the tap triggered one look-up and no more.
        assertEquals(before + 1, server.requestsTo("/api/dict/word").size());
        StubServer.Request sent = server.requestsTo("/api/dict/word").get(before);
        // word is the tapped word, and from is the language set in setUp.
        assertEquals("hello", sent.param("word", null));
        assertEquals("en", sent.param("from", null));
        FloatWindowController popups = text.getSuperMenuManager().getFloatController();
        assertEquals("hello", popups.getContentView().getTvTitle().getText().toString());
        assertTrue(popups.getContentView().windowIsShowing());
        // The tapped word is also selected in the text, not only looked up.
        assertEquals("hello", text.getSelectedText_2().toString());
    }

    @Test
    public void aShortTapIsNotAlsoTakenForALongPress() throws Exception {
        ModulesEndpoints.putWord(StubServer.shared(), "hello", "int.", "你好");
        SuperMenuManager.hideFloatWindow(); // an earlier look-up's popup would take the down
        forgetLastTap();
        Thread.sleep(500); // a down right after the view is made, or a long press right after start, is swallowed
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later, well short of a long press, sent as real events
        // rather than through performClick.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 5, 0));
        FloatWindowController popups = text.getSuperMenuManager().getFloatController();
        for (int i = 0; i < 250 && !popups.getContentView().windowIsShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(popups.getContentView().windowIsShowing());

        // the finger is long gone when the long-press time passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // idleFor advanced the looper clock a full second, past the platform's long-press timeout;
        // the definition popup must still be up.
        assertTrue(popups.getContentView().windowIsShowing());
        // The menu view is cast to AbsFloatWindow to read windowIsShowing, and it must still be
        // hidden.
        assertFalse(((AbsFloatWindow) popups.getMenuView()).windowIsShowing());
        // Hiding at the end keeps this popup from taking the first down of a later test.
        SuperMenuManager.hideFloatWindow();
    }

    @Test
    public void wordsEndAtSpacesAndMarks() {
        // Index 8 falls in "world"; the span [6, 11] runs from just after the space and excludes
        // the "!" at 11.
        assertEquals("[6, 11]", Arrays.toString(SplitController.splitWord(8, "hello world!")));
        // Index 5 is the space itself, and the result is the empty span [5, 5].
        assertEquals("[5, 5]", Arrays.toString(SplitController.splitWord(5, "hello world")));
        // Index 1 is the second Chinese character; the span [0, 2] stops at the comma, so both
        // characters form one word.
        assertEquals("[0, 2]", Arrays.toString(SplitController.splitWord(1, "你好, world")));
    }

    /** The look-up ignores a tap within 600 ms of the last one (Tools.isFastClick); an earlier test's tap is forgotten. */
    private static void forgetLastTap() throws Exception {
        java.lang.reflect.Field last = com.quavivik.supermenu.utils.Tools.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Long.MIN_VALUE / 4 lies far in the past, yet the current time minus it still fits in a
        // long, which would not hold for Long.MIN_VALUE itself.
        last.setLong(null, Long.MIN_VALUE / 4);
    }
}
