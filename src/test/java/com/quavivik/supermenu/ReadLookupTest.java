package com.quavivik.supermenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.supermenu.controller.FloatWindowController;
import com.quavivik.supermenu.view.ReadDescriptionView;
import com.quavivik.supermenu.view.client.SelectableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import stubserver.ModulesEndpoints;
import stubserver.StubServer;

/** In reading mode a tapped word shows its pages: phonetics with a sound button (which fetches and keeps the audio) over the senses. */
@RunWith(RobolectricTestRunner.class)
public class ReadLookupTest {

    @Test
    public void readingPageShowsPhoneticsAndFetchesTheSound() throws Exception {
        StubServer server = StubServer.shared();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ReadDescriptionView read = tapHello(server, activity);
        assertTrue(read.windowIsShowing());

        View page = firstPage(read, activity);
        assertEquals("[həˈləʊ]", ((TextView) page.findViewById(R.id.read_word_popup_tv_symbol)).getText().toString());
        LinearLayout senses = page.findViewById(R.id.read_word_item_layout);
        assertEquals("你好", ((TextView) senses.getChildAt(0).findViewById(R.id.read_word_popup_content)).getText().toString());

        File cached = cachedSound(server, activity);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tapSound(server, page);
        assertEquals(4, cached.length());
        assertEquals("search_word_audio", BIUtils.events().get(BIUtils.events().size() - 1).name);
    }

    @Test
    public void aSoundThePlayerCannotOpenIsKeptWithoutCrashingThePage() throws Exception {
        StubServer server = StubServer.shared();
        Activity activity = Robolectric.setupActivity(Activity.class);
        forgetLastSound();
        ReadDescriptionView read = tapHello(server, activity);
        View page = firstPage(read, activity);

        // the sound comes in a form the player can't open
        File cached = cachedSound(server, activity);
        ShadowMediaPlayer.addException(DataSource.toDataSource(cached.getAbsolutePath()), new IOException("unsupported audio"));
        tapSound(server, page);
        assertEquals(4, cached.length());
        assertTrue(read.windowIsShowing());
    }

    /** Shows "hello world" for reading and taps "hello", whose word and sound the server knows; waits for its pages. */
    private static ReadDescriptionView tapHello(StubServer server, Activity activity) throws Exception {
        ModulesEndpoints.putWord(server, "hello", "int.", "你好");
        ModulesEndpoints.putPronounce(server, "hello", "həˈləʊ", new byte[]{1, 2, 3, 4});
        SuperMenuManager.setEnable(true);
        SuperMenuManager.setLanguage("en");
        SelectableTextView text = new SelectableTextView(activity);
        text.setText("hello world", TextView.BufferType.SPANNABLE);
        text.setWordShowType(FloatWindowController.SHOW_TYPE_FOR_READ);
        activity.setContentView(text, new FrameLayout.LayoutParams(600, 200));
        text.measure(600, 200);
        text.layout(0, 0, 600, 200);

        forgetLastTap();
        long t = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 5, 0));
        text.performClick();
        ReadDescriptionView read = text.getSuperMenuManager().getFloatController().getReadDescriptionView();
        for (int i = 0; i < 250 && !read.windowIsShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return read;
    }

    /** The word's first page (phonetics, sound button and senses), as the pager makes it. */
    private static View firstPage(ReadDescriptionView read, Activity activity) {
        ViewPager pager = read.getFloatWindow().getContentView().findViewById(R.id.read_word_pager);
        return (View) pager.getAdapter().instantiateItem(new FrameLayout(activity), 0);
    }

    /** Where the page keeps hello's sound once fetched. */
    private static File cachedSound(StubServer server, Activity activity) {
        String url = server.baseUrl() + "/api/dict/audio?word=hello";
        return new File(activity.getFilesDir(), "supermenu/" + url.substring(url.lastIndexOf("//") + 2).replace("/", "."));
    }

    /** Taps the page's sound button, waits for its fetch and then a second for the player. */
    private static void tapSound(StubServer server, View page) throws Exception {
        int before = server.requestsTo("/api/dict/audio").size();
        page.findViewById(R.id.read_word_popup_img_playsound).performClick();
        for (int i = 0; i < 250 && server.requestsTo("/api/dict/audio").size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The look-up ignores a tap within 600 ms of the last one (Tools.isFastClick); an earlier test's tap is forgotten. */
    private static void forgetLastTap() throws Exception {
        java.lang.reflect.Field last = com.quavivik.supermenu.utils.Tools.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 4);
    }

    /** The pages share one player (ReadSplitPagerAdapter's static); one an earlier test left playing is forgotten. */
    private static void forgetLastSound() throws Exception {
        java.lang.reflect.Field player = com.quavivik.supermenu.controller.ReadSplitPagerAdapter.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        player.set(null, null);
    }
}
