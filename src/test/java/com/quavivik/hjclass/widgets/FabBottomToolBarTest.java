/*
 * Checks that FabBottomToolBar.show() and hide() animate the bar in and out. The bar starts GONE
 * in the activity, the animation is set to 500 ms, and each step idles the main looper for one
 * second. This lets the animation finish before visibility and translation are checked.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The class home's bottom "task done" bar slides in when shown and is gone after hiding. */
@RunWith(RobolectricTestRunner.class)
public class FabBottomToolBarTest {

    @Test
    public void barSlidesInAndOut() {
        Activity host = Robolectric.setupActivity(Activity.class);
        FabBottomToolBar bar = new FabBottomToolBar(host);
        bar.setVisibility(View.GONE);
        host.setContentView(bar);

        bar.setAnimationDuration(500);
        bar.show();
        // Idling for twice the animation length lets the slide end; a translationY of 0 means the
        // bar rests at its laid-out position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0f, bar.getTranslationY(), 0.01f);

        bar.hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the hide animation ends, the bar is expected to be GONE rather than merely moved
        // off-screen.
        assertEquals(View.GONE, bar.getVisibility());
    }
}
