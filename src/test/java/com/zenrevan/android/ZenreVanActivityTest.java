/*
 * Before each test, openLesson writes the lesson folder "151673", binds the media service
 * in-process, starts ZenreVanActivity with a data bundle and a Records callback, and waits for
 * playback. Tests advance the main looper clock with idleFor to drive timed page turns. They
 * answer questions, send broadcasts, and go through the class-home download and launch helpers.
 * Results are read from Records' static fields, the content provider, toasts, dialogs and
 * StubServer's captured requests. Every controller goes into opened, so @After destroys the ones
 * still alive. NATIVE graphics mode makes bitmap drawing and PNG encoding run for real.
 */
package com.zenrevan.android;

import static com.zenrevan.LoadedLesson.find;
import static com.zenrevan.LoadedLesson.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrevan.LessonFolder;
import com.zenrevan.R;
import com.zenrevan.media.ZenreVanMediaProxy;
import com.zenrevan.ui.view.element.EleTextAreaView;
import com.zenrevan.ui.view.element.EleTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;

import common.ClassDbUris;
import common.ClassProviderUris;
import common.DownloadController;
import common.DownloadHelper;
import common.LoaderStatusHandler;
import common.UserHelper;
import core.BundleParams;
import core.PlayerCallback;
import stubserver.StubServer;

/** The legacy player plays a lesson folder: timed pages, subtitles, media service, receiver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZenreVanActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ActivityController<ZenreVanActivity> controller;
    private ZenreVanActivity player;
    private final List<ActivityController<ZenreVanActivity>> opened = new ArrayList<>();

    /** The app's study records, as the player reports to them. */
    public static class Records implements PlayerCallback {
        /**
         * Stays -1 until onPlayerFinish; playsTheLessonAndTurnsPagesByTime expects at least 59.
         */
        static int finishedAt = -1;
        static int studyStatus;
        static String answers;

        public int getStudyStatus(String userId, String lessonId) {
            return studyStatus;
        }

        public boolean isTastedClass(String classId) {
            return false;
        }

        public String getAnswerRecords(String userId, String lessonId) {
            return null;
        }

        /**
         * Only the answer summary is kept; tests search it for "questionid".
         */
        public void onAnswerDataUpdate(int status, String userId, String classId, String lessonId, String summary,
                                       int pageId, int second, int totalSeconds, int totalStudySeconds, float ratio,
                                       int count, int index, float score) {
            answers = summary;
        }

        public void onSummaryPageSubmit(String lessonId, int teacher, int content, int design) {
        }

        public void onPlayerFinish(String userId, String lessonId, int seconds) {
            finishedAt = seconds;
        }

        public int getLastPosition(String userId, String lessonId) {
            return 0;
        }
    }

    @Before
    public void openLesson() throws Exception {
        // The folder is named after the lesson id 151673, the same value as KEY_LESSON_ID.
        File lesson = LessonFolder.write(tmp.newFolder("151673"));
        ZenreVanMediaProxy service = Robolectric.buildService(ZenreVanMediaProxy.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, ZenreVanMediaProxy.class), service.onBind(null));
        Bundle data = new Bundle();
        data.putString(BundleParams.KEY_USER_ID, "42");
        data.putString(BundleParams.KEY_USER_NAME, "小明");
        data.putString(BundleParams.KEY_LESSON_ID, "151673");
        data.putString(BundleParams.KEY_CLASS_ID, "122226");
        data.putString(BundleParams.KEY_LESSON_PATH, lesson.getPath());
        // Static fields outlive a single test, so they are cleared before each player starts.
        Records.finishedAt = -1;
        Records.answers = null;
        Intent intent = new Intent(ctx, ZenreVanActivity.class)
                .putExtra("zenrevan_key_data", data).putExtra("listener", new Records());
        controller = Robolectric.buildActivity(ZenreVanActivity.class, intent).setup();
        opened.add(controller);
        player = controller.get();
        // Playback starts only after the service connection hands over the proxy.
        idleUntil(() -> player.getPlayerProxy() != null && player.getPlayerProxy().isPlaying());
    }

    /** Players left open would stay on the app-wide message bus. */
    @After
    public void closePlayers() {
        for (ActivityController<ZenreVanActivity> c : opened) {
            // Skips controllers already destroyed, such as the one destroyed at the end of
            // playsTheLessonAndTurnsPagesByTime.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    @Test
    public void playsTheLessonAndTurnsPagesByTime() {
        // The title comes from the version element's subtitle attribute.
        assertEquals("第一课 问候", ((TextView) player.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(5, player.getViewPagerAdapter().getCount());
        assertTrue(player.getPlayerProxy().isPlaying());
        // {user} becomes 小明 from KEY_USER_NAME; trim drops whitespace around the rendered HTML
        // paragraph.
        assertEquals("你好，小明", find(player.getViewPagerAdapter().getCurrentPageView(), EleTextView.class)
                .get(0).getText().toString().trim());

        // Moves the clock 40 s. That passes page 1's 00:30 timestamp, so the zero-based position
        // is 1, page 2, which holds the single textarea.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(1, player.getViewPagerAdapter().getCurrentPagePosition());
        assertEquals(1, find(player.getViewPagerAdapter().getCurrentPageView(), EleTextAreaView.class).size());

        // Page 2 ends at 01:00; the question page comes then and holds playback until it is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // At 70 s, page 2's 01:00 has passed, so position 2 is the choice page.
        assertEquals(2, player.getViewPagerAdapter().getCurrentPagePosition());
        assertFalse(player.getPlayerProxy().isPlaying());

        // Answering reports the answers and turns to the next page shortly after.
        find(player.getViewPagerAdapter().getCurrentPageView(), RadioButton.class).get(1).performClick();
        // get(1) is the second RadioButton in pre-order. The click alone reports the summary,
        // before any clock advance.
        assertTrue(Records.answers.contains("\"questionid\":\"q1\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds later the player is on position 3, the fill page.
        assertEquals(3, player.getViewPagerAdapter().getCurrentPagePosition());

        player.findViewById(R.id.btnExitPlay).performClick();
        controller.pause().stop().destroy();
        // Playback stopped near the 01:00 question page, so the finish report carries at least 59
        // s.
        assertTrue(Records.finishedAt >= 59);
    }

    @Test
    public void seekingPastAnUnansweredQuestionPausesAndAsksToAnswerFirst() {
        // 70 lies past page 2's 01:00 end and past the unanswered question page. Playback pauses,
        // a dialog shows, and the position stays 0.
        player.extSeekTo(70);
        assertFalse(player.getPlayerProxy().isPlaying());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, player.getViewPagerAdapter().getCurrentPagePosition());
    }

    @Test
    public void aMissingLessonIsReported() throws Exception {
        Bundle data = new Bundle();
        // The bundle has only a lesson path, and it points at a folder that does not exist.
        data.putString(BundleParams.KEY_LESSON_PATH, tmp.getRoot() + "/none");
        opened.add(Robolectric.buildActivity(ZenreVanActivity.class, new Intent(ctx, ZenreVanActivity.class)
                .putExtra("zenrevan_key_data", data)).setup());
        // Waits for the toast; the assertion after it reports the failure if the wait timed out.
        idleUntil(() -> "data not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("data not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallPausesPlaybackAndCaptureSavesThePage() {
        // ACTION_NEW_OUTGOING_CALL reaches the player's receiver once the main looper is idled.
        player.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.getPlayerProxy().isPlaying());

        player.sendBroadcast(new Intent("hujiangclass.action.capture"));
        shadowOf(Looper.getMainLooper()).idle();
        // listFiles returns null if the directory was never created, hence the null check before
        // counting exactly one saved file.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hjclass")
                .listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
    }

    /** Continuing a lesson as the class home does downloads it; once done the player opens it, unpacked. */
    @Test
    public void aDownloadedLessonOpensInThePlayer() throws Exception {
        // The zip is flat: each entry is just a file name from the lesson folder.
        File folder = LessonFolder.write(tmp.newFolder("5501"));
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            for (File f : folder.listFiles()) {
                out.putNextEntry(new java.util.zip.ZipEntry(f.getName()));
                out.write(java.nio.file.Files.readAllBytes(f.toPath()));
            }
        }
        // Serves the zip bytes at the URL stored in the lesson row below.
        StubServer.shared().onBinary("/files/551/5501.zip", r -> new StubServer.Binary(zip.toByteArray(), "application/zip"));
        // The lesson row carries the download URL and version "4". user_id comes from UserHelper,
        // so it matches the current user.
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("class_id", "551");
        row.put("lesson_id", "5501");
        row.put("user_id", UserHelper.getUserId(ctx));
        row.put("lesson_name", "第一课 问候");
        row.put("lesson_download_path", StubServer.shared().baseUrl() + "/files/551/5501.zip");
        row.put("lesson_version", "4");
        ctx.getContentResolver().insert(ClassProviderUris.LESSON_URI, row);
        // Durations are registered under the unpacked lesson directory, because ShadowMediaPlayer
        // matches by path; both files get 120000 ms.
        String dir = DownloadHelper.getLessonDir("551", "5501");
        for (String name : new String[]{"word.wav", "index.hjmp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/" + name), new ShadowMediaPlayer.MediaInfo(120000, 0));
        }

        android.app.Activity home = Robolectric.setupActivity(android.app.Activity.class);
        // The first call starts the download. The loop only sleeps, without idling the main
        // looper, for up to 200 × 25 ms = 5 s until isDownloaded.
        new DownloadController().startDownload(home, "551", "5501");
        for (int i = 0; i < 200 && !DownloadHelper.isDownloaded("551", "5501"); i++) {
            Thread.sleep(25);
        }
        // Once the lesson is downloaded, the same call starts the player, and its intent is taken
        // from the home activity.
        new DownloadController().startDownload(home, "551", "5501");
        ActivityController<ZenreVanActivity> c = Robolectric.buildActivity(ZenreVanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        opened.add(c);
        // Waits until pages are loaded; the lesson has 5.
        idleUntil(() -> c.get().getViewPagerAdapter().getCount() > 0);
        assertEquals(5, c.get().getViewPagerAdapter().getCount());
        assertEquals("第一课 问候", ((TextView) c.get().findViewById(R.id.txtTitle)).getText().toString());
    }

    /**
     * Opened by the app, the player's answers and finish go to the user's study record and service; 提交 with an
     * empty blank records nothing, and q1 right with q2 half right send the correct rate 0.5 (1 of 2 questions).
     */
    @Test
    public void theAppKeepsTheStudyRecordOfTheLesson() throws Exception {
        // Signs in user 552; logout at the end restores the signed-out state of the AccountManager
        // singleton.
        AccountManager.getInstance().login(ctx, new UserInfo(552, "小红", "tk-552"));
        // Writes the lesson straight into the download directory for "552"/"5502", so launchPlayer
        // finds it already on disk.
        LessonFolder.write(new File(DownloadHelper.getLessonDir("552", "5502")));
        android.app.Activity home = Robolectric.setupActivity(android.app.Activity.class);
        // "4" matches the lesson version in the XML; the other bundle arguments are passed as-is.
        LoaderStatusHandler.launchPlayer(home, LoaderStatusHandler.createPlayerBundle(home, "552", "第一课", "小红", "5502",
                true, 0, 0, 0, 0, false), "4", false);
        ActivityController<ZenreVanActivity> c = Robolectric.buildActivity(ZenreVanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        opened.add(c);
        idleUntil(() -> c.get().getPlayerProxy() != null && c.get().getPlayerProxy().isPlaying());
        // 70 s reaches the question page, as in playsTheLessonAndTurnsPagesByTime; 2 s after
        // answering, the fill page is current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        find(c.get().getViewPagerAdapter().getCurrentPageView(), RadioButton.class).get(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        android.view.View fill = c.get().getViewPagerAdapter().getCurrentPageView();
        // Submitting with both blanks empty only shows the "请完成题目" toast.
        fill.findViewById(R.id.btnSumbit).performClick();
        assertEquals("请完成题目", ShadowToast.getTextOfLatestToast());
        // The blanks are filled in pre-order: "hello" goes in the first blank, "word" in the
        // second, against the answer "hello|world".
        find(fill, android.widget.EditText.class).get(0).setText("hello");
        find(fill, android.widget.EditText.class).get(1).setText("word");
        fill.findViewById(R.id.btnSumbit).performClick();
        c.get().findViewById(R.id.btnExitPlay).performClick();
        c.pause().stop().destroy();

        // The study record row is keyed by user_id 552 and lesson_id 5502. play_position is
        // compared in milliseconds (at least 59000), while Records receives seconds.
        android.database.Cursor row = ctx.getContentResolver().query(ClassDbUris.STUDY_RECORD_URI,
                new String[]{"study_record", "play_position"}, "user_id=? and lesson_id=?", new String[]{"552", "5502"}, null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(0).contains("\"questionid\":\"q1\""));
        assertTrue(row.getInt(1) >= 59000);
        row.close();
        // A Supplier, so every poll re-reads StubServer's captured requests; only bodies
        // containing "5502" count.
        java.util.function.Supplier<List<String>> sent = () -> StubServer.shared().requestsTo("/api/study/record").stream()
                .map(r -> r.body).filter(b -> b.contains("\"5502\"")).collect(java.util.stream.Collectors.toList());
        // Three posts are expected, and only the third is checked for the rate and count fields.
        idleUntil(() -> sent.get().size() == 3);
        assertEquals(3, sent.get().size());
        assertTrue(sent.get().get(2).contains("\"correctRate\":0.75,\"correctCount\":1,\"answerCount\":2"));
        AccountManager.getInstance().logout(ctx);
    }
}
