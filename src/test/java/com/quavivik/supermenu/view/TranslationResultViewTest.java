/*
 * Opens the selection menu on a SelectableTextView with a long click, taps its translate entry and
 * waits for TranslationResultView to appear. The text is one the shared stub server cannot
 * translate, so the result shows a retry message with a clickable span. Clicking that span sends a
 * second request, and the same message must show again.
 */
package com.quavivik.supermenu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.FloatWindowController;
import com.quavivik.supermenu.view.client.SelectableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The menu's translation of the selected text: one the service can't give says so, with a retry link. */
@RunWith(RobolectricTestRunner.class)
public class TranslationResultViewTest {

    /**
     * Runs the main looper and sleeps in rounds until done holds, at most 250 rounds of 20 ms,
     * about five seconds; it returns either way, so callers assert afterwards.
     */
    private static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aRetryThatFailsAgainStillShowsTheRetryMessage() throws Exception {
        SuperMenuManager.setEnable(true);
        SuperMenuManager.setLanguage("en");
        // The static last-click time is zeroed before any touch here, because earlier tests in the
        // same run share it.
        SuperMenuManager.LAST_CLICK_TIME = 0;
        Activity activity = Robolectric.setupActivity(Activity.class);
        SelectableTextView text = new SelectableTextView(activity);
        // This text is one the service gives no translation for.
        text.setText("no one has translated this", TextView.BufferType.SPANNABLE);
        activity.setContentView(text, new FrameLayout.LayoutParams(600, 200));
        text.measure(600, 200);
        text.layout(0, 0, 600, 200);
        long t = SystemClock.uptimeMillis();
        // A down at (2, 5) before performLongClick gives the view a touch position inside the
        // first word.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 5, 0));
        text.performLongClick();
        FloatWindowController popups = text.getSuperMenuManager().getFloatController();
        TranslationResultView result = popups.getTranslationResultView();
        // Counted before the menu tap, because the later check expects exactly two more requests:
        // the first attempt and the retry.
        int before = StubServer.shared().requestsTo("/api/dict/translate").size();

        // The translate entry is found by id in the content view of the menu popup.
        popups.getMenuView().getFloatWindow().getContentView().findViewById(R.id.sword_menu_translate).performClick();
        idleUntil(result::windowIsShowing);
        assertTrue(result.windowIsShowing());
        TextView answer = result.getFloatWindow().getContentView().findViewById(R.id.translat_result_item_translation);
        // The first attempt already ends in the retry message.
        assertEquals("网络不佳,请刷新重试", answer.getText().toString());

        Spanned link = (Spanned) answer.getText();
        // The retry link is the first ClickableSpan in the message, and onClick is called directly
        // instead of simulating a touch on it.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(answer);
        // Waits on both conditions, since the window can still be showing from the first attempt
        // while the retry request is pending.
        idleUntil(() -> StubServer.shared().requestsTo("/api/dict/translate").size() == before + 2
                && result.windowIsShowing());
        assertEquals(before + 2, StubServer.shared().requestsTo("/api/dict/translate").size());
        assertTrue(result.windowIsShowing());
        // Looked up again rather than reusing the earlier reference, so the check reads the view
        // the popup holds now.
        answer = result.getFloatWindow().getContentView().findViewById(R.id.translat_result_item_translation);
        assertEquals("网络不佳,请刷新重试", answer.getText().toString());
    }
}
