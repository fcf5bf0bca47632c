/*
 * Writes three one-colour PNG files to the app cache, opens PhotoViewActivity on the middle one,
 * and drives it through the pager, the save button and touch gestures. A recording
 * FileEventService is put in the ServiceLocator before the activity starts, so the test can check
 * that a failed save posts nothing. Loading and the save run asynchronously, so waitFor sleeps and
 * drains the main looper until a condition holds. findPage finds the pager child for a position by
 * the tag stored on its photo view.
 */
package com.quavivik.ralnotor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.core.activity.PhotoViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import o.FileEvent;
import o.FileEventService;
import o.ServiceLocator;
import uk.co.senab.photoview.PhotoView;

/** The picture viewer: pages with a count, shows the picture, tries to save it, zooms on a double tap, closes on a tap. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    /**
     * Builds a 40x30 bitmap filled with one colour and writes it as PNG at quality 100 into the
     * cache dir, overwriting any file of that name; the different colours make the three files
     * differ in content.
     */
    private static String picture(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + f.getAbsolutePath();
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and then idling the main looper each round, so it
     * gives up after about 5 seconds; on timeout it returns silently, which is why each caller
     * asserts the condition afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pagesShowsSavesAndCloses() throws Exception {
        // Granted on the application before the activity is built, so the permissions are in place
        // from its first lifecycle call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<FileEvent> events = new ArrayList<>();
        // Replaces the registered FileEventService with one that only records, so any event the
        // save posts lands in events.
        ServiceLocator.getInstance().register(FileEventService.class, new FileEventService() {
            @Override
            public void post(FileEvent event) {
                events.add(event);
            }
        });
        ArrayList<String> urls = new ArrayList<>();
        urls.add(picture("p1.png", Color.RED));
        urls.add(picture("p2.png", Color.GREEN));
        urls.add(picture("p3.png", Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
        // The starting URL is the second of three, so the pager should open at index 1 and the
        // counter shows the 1-based position over the total: "2/3".
        intent.putExtra("imgUrl", urls.get(1));
        intent.putStringArrayListExtra("imgUrlArray", urls);

        // setup() runs create, start and resume, so the pager and its first pages exist before the
        // lookups below.
        PhotoViewActivity screen = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(com.quavivik.ralnotor.core.R.id.imgViewpager);
        TextView count = screen.findViewById(com.quavivik.ralnotor.core.R.id.pageCount);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", count.getText().toString());

        final View page = findPage(pager, 1);
        final PhotoView photo = page.findViewById(com.quavivik.ralnotor.core.R.id.image);
        final View loading = page.findViewById(com.quavivik.ralnotor.core.R.id.loading_view);
        // The drawable arrives asynchronously; once it is set, the loading view is expected to be
        // hidden.
        waitFor(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());
        assertEquals(View.GONE, loading.getVisibility());

        // Moving to the last page updates the counter at once, with no looper idle needed before
        // the assertion.
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());

        View save = screen.findViewById(com.quavivik.ralnotor.core.R.id.download);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // The picture is found as a file, then handed to the media store with its file path
        // (MediaStore DATA), which this platform's media store refuses: the save-failed toast,
        // and no file event.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("保存图片失败", ShadowToast.getTextOfLatestToast());
        // The recorder saw no event, so the failed save posted nothing to the FileEventService.
        assertTrue(events.isEmpty());

        // A double tap zooms the shown picture; zoomed, a downward swipe doesn't close the viewer.
        final PhotoView shown = findPage(pager, 2).findViewById(com.quavivik.ralnotor.core.R.id.image);
        waitFor(() -> shown.getDrawable() != null);
        // Two down/up pairs at the same point, 100 ms apart and each held 30 ms, share one
        // downTime t so the detector reads them as a double tap.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            shown.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 20, 15, 0));
            shown.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 30, MotionEvent.ACTION_UP, 20, 15, 0));
        }
        // A second of looper time lets the zoom animation finish before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shown.getScale() > 1f);
        t = SystemClock.uptimeMillis();
        // The swipe goes to the activity itself: y runs from 10 to 300 in 40 ms, and with the
        // picture zoomed the viewer must stay open.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, 150, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, 300, 0));
        assertFalse(screen.isFinishing());

        t = SystemClock.uptimeMillis();
        // photo is the page at position 1, which the pager still keeps as the neighbour of the
        // shown page; 500 ms of looper time lets the delayed single-tap confirmation fire.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
    }

    /** The page view the pager made for a position (the adapter puts the position in the photo's tag). */
    private static View findPage(ViewPager pager, int position) {
        // Only pages the pager has built are its children; Integer.equals on the tag returns false
        // for an untagged photo, and no match fails the test with the position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            View photo = child.findViewById(com.quavivik.ralnotor.core.R.id.image);
            if (photo != null && Integer.valueOf(position).equals(photo.getTag(com.quavivik.ralnotor.core.R.id.image))) {
                return child;
            }
        }
        throw new AssertionError("no page " + position);
    }
}
