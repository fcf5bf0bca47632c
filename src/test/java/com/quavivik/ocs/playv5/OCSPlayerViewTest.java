/*
 * Plays cloud lessons from the shared StubServer in the player activities and checks what the
 * learner sees. Each test installs one online lesson through cloudLesson, reusing OCSManagerTest's
 * lesson or building pages with playPages. It waits on polled conditions while idling the main
 * looper, then finds views by id or by type with find. The tests cover the first page playing,
 * pause and next page, a refused sign, the player activity with and without a lesson, timed
 * effects, a delayed panel state undone by seeking back, text areas and pictures fetched from the
 * element host. Every test ends its activity's lifecycle.
 */
package com.quavivik.ocs.playv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.OCSManagerTest;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.ElePicView;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;
import com.quavivik.ocs.playv5.ui.page.OCSViewPager;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;

import common.OCSManager;
import o.PlaybackController;
import stubserver.OcsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OCSPlayerViewTest {

    /**
     * Releases OCSManager and installs a single online lesson 151673 for user 7 with the given
     * sign, so each test starts from a fresh lesson list; the sign decides whether the server's
     * decrypt step succeeds.
     */
    private OCSItemEntity cloudLesson(String sign) {
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "5";
        item.mIsOnline = true;
        item.mUserID = "7";
        item.mXUserSign = sign;
        item.mXTenantID = "1";
        item.mLessonID = 151673;
        item.mLessonName = "第一课";
        OCSManager.getInstance().release();
        OCSManager.getInstance().setLessonList(Collections.singletonList(item));
        return item;
    }

    /**
     * Polls up to 200 × 25 ms = 5 s, idling the main looper each turn; on timeout it returns
     * quietly and the assertions after it fail instead.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search over children before the view itself, so a matching descendant wins over
     * a matching ancestor and the first match in child order is returned; null when nothing
     * matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    @Test
    public void cloudLessonIsFetchedAndPlaysFromItsFirstPage() throws Exception {
        StubServer server = StubServer.shared();
        OcsEndpoints.putUserSign(server, "7", "sign-7");
        OCSManagerTest.putCloudLesson(server, 151673, 11);
        // The media URL is the server base plus the lesson's media attribute, and registering
        // 90000 ms for it gives the seek bar its max once the track is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/index.hjmp3"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        cloudLesson("sign-7");

        ActivityController<OCSPlayerDemoActivity> controller = Robolectric.buildActivity(OCSPlayerDemoActivity.class).setup();
        OCSPlayerDemoActivity activity = controller.get();
        final SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        // The seek bar's max leaves 0 only after the lesson has been fetched, decrypted and its
        // media prepared, so it marks the player as ready.
        waitFor(() -> seekBar.getMax() > 0);

        assertEquals("第一课", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(90000, seekBar.getMax());
        assertEquals(3, OCSManager.getInstance().getPageCount());
        assertTrue(PlaybackController.getInstance().isPlaying());

        // the learner pauses with the bar's pause button
        activity.findViewById(R.id.btn_pause).performClick();
        assertFalse(PlaybackController.getInstance().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());

        // the next-page button turns to the second page
        final OCSViewPager pager = find(activity.getWindow().getDecorView(), OCSViewPager.class);
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.btn_next_page).performClick();
        // Turning the page is asynchronous, so the test waits for the pager to show item 1 and
        // then checks that OCSManager's current page agrees.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, OCSManager.getInstance().getCurrentPageIndex());

        // The controller is taken through pause, stop and destroy so the activity's lifecycle
        // completes before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void refusedSignShowsTheDecryptErrorAndPlaysNothing() throws Exception {
        StubServer server = StubServer.shared();
        OcsEndpoints.putUserSign(server, "7", "sign-7");
        OCSManagerTest.putCloudLesson(server, 151673, 11);
        // The server accepts only sign-7 for user 7, so this sign is refused at the decrypt step.
        cloudLesson("stolen-sign");

        ActivityController<OCSPlayerDemoActivity> controller = Robolectric.buildActivity(OCSPlayerDemoActivity.class).setup();
        OCSPlayerDemoActivity activity = controller.get();
        // Waits until the error message view can be found in the activity.
        waitFor(() -> activity.findViewById(R.id.tv_error_message) != null);

        TextView message = activity.findViewById(R.id.tv_error_message);
        assertEquals(activity.getString(R.string.ocs_decrypt_error), message.getText().toString());
        assertFalse(PlaybackController.getInstance().isPlaying());
        assertEquals(0, OCSManager.getInstance().getPageCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void playerActivityHostsThePlayerOnlyWhenALessonIsGiven() {
        // With OCSManager released there is no lesson, and the activity finishes itself during
        // setup.
        OCSManager.getInstance().release();
        OCSPlayerActivity empty = Robolectric.buildActivity(OCSPlayerActivity.class).setup().get();
        assertTrue(empty.isFinishing());

        cloudLesson("sign-7");
        ActivityController<OCSPlayerActivity> controller = Robolectric.buildActivity(OCSPlayerActivity.class).setup();
        OCSPlayerActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        OCSPlayerView view = activity.findViewById(R.id.ocsplayer_view);
        assertTrue(view.getControlView() instanceof com.quavivik.ocs.playv5.widget.OCSPlayerControlView);

        // the control bar's back button closes the player
        activity.findViewById(R.id.btn_exit_play).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /** Plays a cloud lesson of the given pages in the demo player until its track is prepared. */
    private ActivityController<OCSPlayerDemoActivity> playPages(String pages) throws Exception {
        StubServer server = StubServer.shared();
        OcsEndpoints.putUserSign(server, "7", "sign-7");
        // Every lesson built here ends with page p9 at 30 s, so the page under test runs from 0 to
        // 30000 ms of a 90 s track.
        OcsEndpoints.putLesson(server, 151673, 11, "<lesson mediaType='audio' media='index.hjmp3' duration='90'>"
                + "<story id='s1'>" + pages + "<page id='p9' start='30'/></story></lesson>");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/index.hjmp3"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        cloudLesson("sign-7");
        ActivityController<OCSPlayerDemoActivity> controller = Robolectric.buildActivity(OCSPlayerDemoActivity.class).setup();
        final SeekBar seekBar = controller.get().findViewById(R.id.seek_bar);
        waitFor(() -> seekBar.getMax() > 0);
        return controller;
    }

    /** A page element's timed effects follow the play time: a fade-in at 2 s, a quarter turn from 3 s. */
    @Test
    public void timedEffectsFollowThePlayTime() throws Exception {
        // The fade runs from 2 s for 1 s, so the text starts transparent and is opaque by 3 s; the
        // rotation runs from 3 s for 2 s towards 90°, so at 4 s it is part way and is only checked
        // as above 0.
        ActivityController<OCSPlayerDemoActivity> controller = playPages("<page id='p1' start='0'><layer id='l1'>"
                + "<ele id='e1' type='txt' width='100' height='50'><content>你好</content>"
                + "<effect id='f1' start='2' duration='1' action='fade'/>"
                + "<effect id='f2' start='3' duration='2' action='rotate' value='90'/></ele></layer></page>");
        View text = find(controller.get().getWindow().getDecorView(), EleTextView.class);
        assertEquals(0f, text.getAlpha(), 0.01f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1f, text.getAlpha(), 0.01f);
        assertTrue(text.getRotation() > 0f);
        controller.pause().stop().destroy();
    }

    /** A panel state that a trigger sets after a delay holds while the lesson plays on, and goes back when the bar is dragged back before it. */
    @Test
    public void aDelayedPanelStateHolds() throws Exception {
        // The trigger fires at 0 ms and changes dp1 from its default state a to b after a 1000 ms
        // delay.
        ActivityController<OCSPlayerDemoActivity> controller = playPages("<page id='p1' start='0'>"
                + "<trigger id='t1' time='0' timeType='duration'><action type='change_state' target='dp1' state='b' delay='1000'/></trigger>"
                + "<layer id='l1'><ele id='dp1' type='dynamicpanel' width='100' height='50' defaultState='a'>"
                + "<state name='a' page='x1'/><state name='b' page='x2'/></ele></layer></page>");
        EleDynamicPanelView panel = find(controller.get().getWindow().getDecorView(), EleDynamicPanelView.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("b", panel.getCurrentState());

        // the learner drags the bar back before the change
        SeekBar seekBar = controller.get().findViewById(R.id.seek_bar);
        // The drag goes through the bar's own listener as a touch would: start, a user progress
        // change to 500 ms, then stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(500);
        drag.onProgressChanged(seekBar, 500, true);
        drag.onStopTrackingTouch(seekBar);
        // 500 ms is before the 1000 ms delay, so after the seek settles the panel is back in its
        // default state a.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("a", panel.getCurrentState());
        controller.pause().stop().destroy();
    }

    /** A text area element shows its text on the page. */
    @Test
    public void textAreaShowsItsText() throws Exception {
        ActivityController<OCSPlayerDemoActivity> controller = playPages("<page id='p1' start='0'><layer id='l1'>"
                + "<ele id='e1' type='textarea' width='100' height='50'><content>早上好</content></ele></layer></page>");
        assertEquals("早上好", find(controller.get().getWindow().getDecorView(), EleTextView.class).getText().toString());
        controller.pause().stop().destroy();
    }

    /** Online, a page picture is fetched from the courseware's element host. */
    @Test
    public void pagePictureLoadsFromTheElementHost() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picture is put on the server's file map before the lesson plays, so the image
        // request has something to return.
        OcsEndpoints.files(StubServer.shared()).put("pic1.png", png.toByteArray());
        ActivityController<OCSPlayerDemoActivity> controller = playPages("<page id='p1' start='0'><layer id='l1'>"
                + "<ele id='e1' type='image' width='100' height='50' url='pic1.png'/></layer></page>");
        final ElePicView pic = find(controller.get().getWindow().getDecorView(), ElePicView.class);
        waitFor(() -> pic.getDrawable() != null);
        // The server's request log shows the picture was fetched over HTTP from the element host
        // path.
        assertFalse(StubServer.shared().requestsTo("/ocs/files/pic1.png").isEmpty());
        assertTrue(pic.getDrawable() instanceof BitmapDrawable);
        controller.pause().stop().destroy();
    }
}
