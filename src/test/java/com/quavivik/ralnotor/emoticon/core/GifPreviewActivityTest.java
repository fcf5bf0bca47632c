/*
 * Opens GifPreviewActivity through its companion's startActivity, first checking that the started
 * intent names that class and carries the path under "gifPath". Both a click on the image and a
 * downward swipe over the activity must finish the preview.
 */
package com.quavivik.ralnotor.emoticon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifPreviewActivityTest {

    private GifPreviewActivity open() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        GifPreviewActivity.Companion.startActivity(chat, "/sdcard/stickers/smile.gif");
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(GifPreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/sdcard/stickers/smile.gif", started.getStringExtra("gifPath"));
        return Robolectric.buildActivity(GifPreviewActivity.class, started).setup().get();
    }

    @Test
    public void tapOnThePictureClosesThePreview() {
        GifPreviewActivity preview = open();
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.cc_emoticon_preview_item_image).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aSwipeClosesThePreview() {
        GifPreviewActivity preview = open();
        long t = SystemClock.uptimeMillis();
        // A downward swipe of 400 px in 40 ms, sent to the activity rather than to the image view.
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 500, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 700, 0));
        assertTrue(preview.isFinishing());
    }
}
