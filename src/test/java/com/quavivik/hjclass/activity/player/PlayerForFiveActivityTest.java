package com.quavivik.hjclass.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.ocs.OCSManagerTest;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.ui.ele.EleRadioButton;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;
import com.quavivik.ocs.playv5.ui.page.OCSViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import common.LessonRouter;
import common.OCSManager;
import o.ExamRecord;
import o.PlaybackController;
import stubserver.HjdataEndpoints;
import stubserver.OcsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerForFiveActivityTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theLessonPlaysInTheFifthVersionPlayer() throws Exception {
        StubServer server = StubServer.shared();
        OcsEndpoints.putUserSign(server, "7", "sign-7");
        OCSManagerTest.putCloudLesson(server, 151673, 11);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/index.hjmp3"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "5";
        item.mUserID = "7";
        item.mXUserSign = "sign-7";
        item.mXTenantID = "1";
        item.mLessonID = 151673;
        item.mLessonName = "第一课";
        OCSManager.getInstance().release();
        OCSManager.getInstance().setLessonList(Collections.singletonList(item));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerForFiveActivity.start(caller, "88", "151673", item, "lesson_list");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);

        ActivityController<PlayerForFiveActivity> controller = Robolectric.buildActivity(PlayerForFiveActivity.class, intent).setup();
        PlayerForFiveActivity activity = controller.get();
        final SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        waitFor(() -> seekBar.getMax() > 0);

        assertEquals("第一课", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(90000, seekBar.getMax());
        assertTrue(PlaybackController.getInstance().isPlaying());
        // the class lesson gets the question and note buttons on the player's top bar
        assertNotNull(activity.findViewById(com.quavivik.hjclass.R.id.top_note_btn));
        controller.pause().stop().destroy();
    }

    @Test
    public void aLessonWithoutAClassHasNoQuestionNoteOrDownloadButton() throws Exception {
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "5";
        item.mLessonID = 151673;
        item.mLessonName = "第一课";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerForFiveActivity.start(caller, "0", "151673", item, "search");

        ActivityController<PlayerForFiveActivity> controller = Robolectric.buildActivity(PlayerForFiveActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        PlayerForFiveActivity activity = controller.get();

        assertNull(activity.findViewById(com.quavivik.hjclass.R.id.top_note_btn));
        assertEquals(android.view.View.GONE, activity.findViewById(com.quavivik.hjclass.R.id.player_btn_download).getVisibility());
        controller.pause().stop().destroy();
    }

    /** On mobile data an online lesson waits behind the not-Wi-Fi tip; "continue" plays it. */
    @Test
    public void continueOnTheNotWifiTipPlaysTheLesson() throws Exception {
        StubServer server = StubServer.shared();
        OcsEndpoints.putUserSign(server, "7", "sign-7");
        OCSManagerTest.putCloudLesson(server, 151674, 11);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/index.hjmp3"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MainApplication.isFirstShowNotWifiDialog = true;
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "5";
        item.mIsOnline = true;
        item.mUserID = "7";
        item.mXUserSign = "sign-7";
        item.mXTenantID = "1";
        item.mLessonID = 151674;
        item.mLessonName = "第二课";
        OCSManager.getInstance().release();
        PlaybackController.getInstance().release();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerForFiveActivity.start(caller, "88", "151674", item, "lesson_list");
        ActivityController<PlayerForFiveActivity> controller = Robolectric.buildActivity(PlayerForFiveActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        PlayerForFiveActivity activity = controller.get();
        final SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        View go = activity.findViewById(R.id.btn_continue_play);
        assertTrue(go.isShown());
        assertEquals(0, seekBar.getMax());

        go.performClick();
        waitFor(() -> seekBar.getMax() > 0);
        assertEquals("第二课", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(PlaybackController.getInstance().isPlaying());
        controller.pause().stop().destroy();
    }

    /** A 4-page lesson whose pages follow a 40 s track (pages from 0, 10, 20 and 30 s), opened from LessonRouter on Wi-Fi and playing. */
    private static ActivityController<PlayerForFiveActivity> openPagedLesson(int lessonId) throws Exception {
        return openPagedLesson(lessonId, "");
    }

    /** The same lesson, its third page (from 20 s) with these attributes added. */
    private static ActivityController<PlayerForFiveActivity> openPagedLesson(int lessonId, String third) throws Exception {
        return openTrackLesson(lessonId, "<page id='pa' start='0'/><page id='pb' start='10'/><page id='pc' start='20'" + third + "/><page id='pd' start='30'/>");
    }

    /** A lesson of these pages along a 40 s track, opened from LessonRouter on Wi-Fi and playing. */
    private static ActivityController<PlayerForFiveActivity> openTrackLesson(int lessonId, String pages) throws Exception {
        StubServer server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(43, "学生", "token-43"));
        OcsEndpoints.putUserSign(server, "43", "sign-43");
        OcsEndpoints.putLesson(server, lessonId, 13, "<lesson mediaType='audio' media='index.hjmp3' duration='40'><story id='s1'>"
                + pages + "</story></lesson>");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/index.hjmp3"), new ShadowMediaPlayer.MediaInfo(40000, 0));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        OCSManager.getInstance().release();
        PlaybackController.getInstance().release();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LessonRouter.openLessonPlayer(caller, "88", String.valueOf(lessonId), false, true, null, "lesson_list");
        ActivityController<PlayerForFiveActivity> controller = Robolectric.buildActivity(PlayerForFiveActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        final SeekBar seekBar = controller.get().findViewById(R.id.seek_bar);
        waitFor(() -> seekBar.getMax() > 0);
        return controller;
    }

    private static OCSViewPager pager(View v) {
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            OCSViewPager found = pager(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof OCSViewPager ? (OCSViewPager) v : null;
    }

    /** What the player shows: the page, the bar's time in seconds, and whether it plays (its pause button up). */
    private static String shown(Activity activity) {
        return "page " + pager(activity.getWindow().getDecorView()).getCurrentItem() + " at " + Math.round(((SeekBar) activity.findViewById(R.id.seek_bar)).getProgress() / 1000f)
                + (activity.findViewById(R.id.btn_pause).getVisibility() == View.VISIBLE && PlaybackController.getInstance().isPlaying()
                ? " playing" : " paused");
    }

    /** A finger from x to x2 on the view's middle line, let go there (a tap when x == x2). */
    private static void touch(View view, float x, float x2) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x + x2) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch on the 40-second lesson's seek bar from one time to another (in seconds; a tap where they are the same). */
    private static void drag(SeekBar bar, float from, float to) {
        float left = bar.getPaddingLeft();
        float perSecond = (bar.getWidth() - left - bar.getPaddingRight()) / 40f;
        touch(bar, left + perSecond * from, left + perSecond * to);
    }

    /** Playing on, the pages follow the track: each page comes at its time and the track plays on. */
    @Test
    public void pagesFollowThePlayTime() throws Exception {
        ActivityController<PlayerForFiveActivity> controller = openPagedLesson(151691);
        Activity activity = controller.get();
        assertEquals("page 0 at 0 playing", shown(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("page 1 at 12 playing", shown(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("page 2 at 22 playing", shown(activity));
        controller.pause().stop().destroy();
    }

    /** The player turned round (the page made again) keeps one player, not a second one over it. */
    @Test
    public void aTurnedPlayerKeepsOnePlayer() throws Exception {
        ActivityController<PlayerForFiveActivity> controller = openPagedLesson(151711);
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        controller.pause().stop().destroy();
    }

    /** A drag on the seek bar lands on the page of the time chosen and plays on, forward and back. */
    @Test
    public void seekBarDragLandsOnThePageOfItsTime() throws Exception {
        ActivityController<PlayerForFiveActivity> controller = openPagedLesson(151692);
        Activity activity = controller.get();
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        int[] times = {25, 12, 35, 3};
        String[] landed = {"page 2 at 25 playing", "page 1 at 12 playing", "page 3 at 35 playing", "page 0 at 3 playing"};
        for (int i = 0; i < times.length; i++) {
            drag(bar, bar.getProgress() / 1000f, times[i]);
            assertEquals(landed[i], shown(activity));
        }
        controller.pause().stop().destroy();
    }

    /** The previous-page button goes back a page at a time, playing on; on the first page it is off and does nothing. */
    @Test
    public void previousPageButtonGoesBackAPage() throws Exception {
        ActivityController<PlayerForFiveActivity> controller = openPagedLesson(151693);
        Activity activity = controller.get();
        activity.findViewById(R.id.btn_next_page).performClick();
        activity.findViewById(R.id.btn_next_page).performClick();
        assertEquals("page 2 at 20 playing", shown(activity));
        View previous = activity.findViewById(R.id.btn_previous_page);
        touch(previous, 2, 2);
        assertEquals("page 1 at 10 playing", shown(activity));
        touch(previous, 2, 2);
        assertEquals("page 0 at 0 playing", shown(activity));
        assertFalse(previous.isEnabled());
        touch(previous, 2, 2);
        assertEquals("page 0 at 0 playing", shown(activity));
        controller.pause().stop().destroy();
    }

    /**
     * Paused without a network, a drag back into page 1 shows the network error, and 重试 leaves it and the page as
     * they are; with the network back 重试 plays on there, and next and previous go a page on and back from page 1.
     */
    @Test
    public void retryAfterASeekWithoutNetworkKeepsThePageForNextAndPrevious() throws Exception {
        ActivityController<PlayerForFiveActivity> controller = openPagedLesson(151701);
        Activity activity = controller.get();
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        int[] buttons = {R.id.btn_next_page, R.id.btn_previous_page};
        String[] landed = {"page 2 at 20 playing", "page 0 at 0 playing"};
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        for (int i = 0; i < buttons.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(null);
            activity.findViewById(R.id.btn_pause).performClick();
            drag(bar, bar.getProgress() / 1000f, 15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View retry = activity.findViewById(R.id.btn_error_retry);
            assertTrue(retry.isShown());
            assertEquals("网络不可用，请检查网络", ((TextView) activity.findViewById(R.id.tv_error_message)).getText().toString());
            retry.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertTrue(retry.isShown());
            assertEquals("page 1 at 15 paused", shown(activity));

            shadowOf(cm).setActiveNetworkInfo(wifi);
            retry.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("page 1 at 15 playing", shown(activity));
            touch(activity.findViewById(buttons[i]), 2, 2);
            assertEquals(landed[i], shown(activity));
        }
        controller.pause().stop().destroy();
    }

    /** A question page: two choices of one group and a 提交 whose tap releases the page, scoring 1 for the first choice and 0 for the second. */
    private static String question(String id, int start) {
        return "<page id='" + id + "' type='question' start='" + start + "'><layer id='" + id + "l'>"
                + "<ele id='" + id + "a' type='radiobutton' group='" + id + "g' x='100' y='100' width='300' height='80'/>"
                + "<ele id='" + id + "b' type='radiobutton' group='" + id + "g' x='100' y='250' width='300' height='80'/>"
                + "<ele id='" + id + "s' type='txt' x='100' y='400' width='300' height='80'><content>提交</content><trigger>"
                + "<case><expr left='prop:" + id + "a.checked' op='==' right='true'/><action type='rescission_skip_page' page='" + id + "' value='1'/></case>"
                + "<case else='true'><expr left='prop:" + id + "b.checked' op='==' right='true'/><action type='rescission_skip_page' page='" + id + "' value='0'/></case>"
                + "</trigger></ele></layer></page>";
    }

    /** The views of this class on the page on screen, once the screen is drawn (the pager's page turn ends in a draw). */
    private static <T extends View> List<T> onScreen(Activity activity, Class<T> type) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        List<T> found = new ArrayList<>();
        collect(decor, type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v) && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
            found.add(type.cast(v));
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            collect(((android.view.ViewGroup) v).getChildAt(i), type, found);
        }
    }

    /** A finger on the screen at the view's middle, through whatever lies over it, and the wait for a single tap. */
    private static void tapOnScreen(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /**
     * Two question pages answered by tapping a choice and 提交: a change of choice keeps one checked, 提交 with
     * nothing chosen records nothing, and a page lets the learner on only once answered; one answer right, one
     * wrong give the summary and the study record 50 %.
     */
    @Test
    public void questionPagesAreAnsweredWithTheirChoicesAndSubmit() throws Exception {
        ActivityController<PlayerForFiveActivity> controller = openTrackLesson(151695, "<page id='pa' start='0'/>" + question("q1", 10)
                + question("q2", 20) + "<page id='ps' type='summary' start='30'><layer id='psl'><ele id='sum' type='summarypage'/></layer></page>");
        Activity activity = controller.get();
        View next = activity.findViewById(R.id.btn_next_page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("page 1 at 10 paused", shown(activity));
        next.performClick();
        assertEquals("page 1 at 10 paused", shown(activity));
        List<EleRadioButton> choices = onScreen(activity, EleRadioButton.class);
        tapOnScreen(activity, choices.get(0));
        tapOnScreen(activity, choices.get(1));
        assertEquals("[false, true]", "[" + choices.get(0).isChecked() + ", " + choices.get(1).isChecked() + "]");
        tapOnScreen(activity, onScreen(activity, EleTextView.class).get(0));
        activity.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("page 2 at 20 paused", shown(activity));

        View submit = onScreen(activity, EleTextView.class).get(0);
        tapOnScreen(activity, submit);
        next.performClick();
        assertEquals("page 2 at 20 paused", shown(activity));
        tapOnScreen(activity, onScreen(activity, EleRadioButton.class).get(0));
        tapOnScreen(activity, submit);
        next.performClick();
        assertEquals("page 3 at 30 paused", shown(activity));
        assertEquals("50%", ((TextView) activity.findViewById(R.id.tv_summarypage_rate)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_summarypage_score)).getText().toString());
        controller.pause().stop().destroy();
        java.util.function.BooleanSupplier posted = () -> String.valueOf(HjdataEndpoints.<List<String>>table(StubServer.shared(), "studyRecords")
                .get("43")).matches("(?s).*\"lessonId\":\"151695\"[^}]*\"correctRate\":0.5.*");
        waitFor(posted);
        assertTrue(posted.getAsBoolean());
    }

    /** A tap on the seek bar past the unanswered question page (from 20 s) lands at its start, as a drag does; a tap before it plays there. */
    @Test
    public void seekBarTapPastAQuestionLandsOnIt() throws Exception {
        ActivityController<PlayerForFiveActivity> controller = openPagedLesson(151694, " type='question'");
        Activity activity = controller.get();
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        int[] times = {35, 38, 5};
        String[] landed = {"page 2 at 20 paused", "page 2 at 20 paused", "page 0 at 5 paused"};
        for (int i = 0; i < times.length; i++) {
            drag(bar, times[i], times[i]);
            assertEquals(landed[i], shown(activity));
            assertEquals(landed[i].split(" ")[3], "" + Math.round(PlaybackController.getInstance().getCurrentPosition() / 1000f));
        }
        controller.pause().stop().destroy();
    }

    /** Next while paused seeks past what is buffered: the loading view shows until the media player tells the buffering ended, then 播放 takes a tap. */
    @Test
    public void loadingAfterASeekWhilePausedGoesWhenBufferingEnds() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<PlayerForFiveActivity> controller = openPagedLesson(151699);
        Activity activity = controller.get();
        activity.findViewById(R.id.btn_pause).performClick();
        activity.findViewById(R.id.btn_next_page).performClick();
        assertTrue(activity.findViewById(R.id.player_loading).isShown());
        players.get(players.size() - 1).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        tapOnScreen(activity, activity.findViewById(R.id.btn_play));
        assertEquals("page 1 at 10 playing", shown(activity));
        controller.pause().stop().destroy();
    }

    /** Once the bar has hidden itself after 3 s of play, a tap on the picture (beside the pause button) brings it back. */
    @Test
    public void aTapOnThePictureShowsTheHiddenBar() throws Exception {
        ActivityController<PlayerForFiveActivity> controller = openPagedLesson(151700);
        Activity activity = controller.get();
        View next = activity.findViewById(R.id.btn_next_page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(next.isShown());
        touch(pager(activity.getWindow().getDecorView()), 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertTrue(next.isShown());
        controller.pause().stop().destroy();
    }

    /** A plain page, two question pages (from 10 and 20 s) and the summary page (from 30 s). */
    private static final String QUESTIONS = "<page id='pa' start='0'/><page id='q1' type='question' start='10'/><page id='q2' type='question' start='20'/>"
            + "<page id='ps' type='summary' start='30'><layer id='l1'><ele id='e1' type='summarypage'/></layer></page>";

    /** Next while playing on an answered question stops, paused, on the next question, which holds the learner. */
    @Test
    public void nextFromAnAnsweredQuestionStopsOnTheNextOne() throws Exception {
        ActivityController<PlayerForFiveActivity> controller = openTrackLesson(151698, QUESTIONS);
        Activity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("page 1 at 10 paused", shown(activity));
        ExamRecord.getInstance().setScore(1, 1, 1);
        activity.findViewById(R.id.btn_play).performClick();
        assertEquals("page 1 at 10 playing", shown(activity));

        activity.findViewById(R.id.btn_next_page).performClick();
        assertEquals("page 2 at 20 paused", shown(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("page 2 at 20 paused", shown(activity));
        controller.pause().stop().destroy();
    }

    /** Playing on from two answered questions (one right, one wrong), the summary shows the score and rate as it comes. */
    @Test
    public void summaryReachedPlayingShowsScoreAndRate() throws Exception {
        ActivityController<PlayerForFiveActivity> controller = openTrackLesson(151696, QUESTIONS);
        Activity activity = controller.get();
        ExamRecord.getInstance().setScore(1, 1, 1);
        ExamRecord.getInstance().setScore(2, 0, 1);
        for (int page = 1; page <= 2; page++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            assertEquals("page " + page + " at " + page * 10 + " paused", shown(activity));
            activity.findViewById(R.id.btn_play).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));

        assertEquals("page 3 at 32 playing", shown(activity));
        assertEquals("50%", ((TextView) activity.findViewById(R.id.tv_summarypage_rate)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_summarypage_score)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** A page picture whose load fails after the player was closed (the stand-in answers it only then) is dropped without a crash. */
    @Test
    public void closingThePlayerDuringAFailingPictureLoad() throws Exception {
        final CountDownLatch closed = new CountDownLatch(1);
        final AtomicBoolean answered = new AtomicBoolean();
        StubServer.shared().onBinary("/ocs/files/late.png", r -> {
            try {
                closed.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answered.set(true);
            return null;
        });
        ActivityController<PlayerForFiveActivity> controller = openTrackLesson(151697, "<page id='pa' start='0'><layer id='l1'>"
                + "<ele id='e1' type='image' width='100' height='50' url='late.png'/></layer></page><page id='pb' start='20'/>");
        waitFor(() -> !StubServer.shared().requestsTo("/ocs/files/late.png").isEmpty());
        controller.get().findViewById(R.id.btn_exit_play).performClick();
        controller.pause().stop().destroy();
        closed.countDown();
        waitFor(answered::get);
        // the failed load's answer, and those of the player's requests that waited behind it at the stand-in, come to
        // the main thread and are run there; the test ends once none has come for half a second
        for (int quiet = 0; quiet < 20; quiet++) {
            Thread.sleep(25);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = 0;
            }
        }
    }
}
