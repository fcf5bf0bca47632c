/*
 * Drives the spoken-training card screen under Robolectric against the shared stub server, with
 * the recorder fed by a synthetic microphone. Each test stores one or more groups on the server
 * under its own test id, then launches the screen from a plain caller activity the way a list
 * would, with the groups stripped of their sentences. It then clicks, swipes, or pauses and polls
 * until the views or the server's stored group reach the expected state. Reads run off the main
 * thread, which is why waiting both idles the main looper and sleeps. The Mic is installed per
 * test and cleared after each one.
 */
package com.quavivik.hjclass.spoken.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.SpokenQuestionResultBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import common.SpokenTrainingHelper;
import stubserver.OralEndpoints;
import stubserver.StubServer;

/**
 * The training cards: a sentence card flips to its translation, records the user (the microphone fed
 * with a tone) and shows the score the recording earns; silence earns none; a swipe goes on to a
 * dialogue card, which opens the dialogue and shows its score once that is finished.
 */
@RunWith(RobolectricTestRunner.class)
public class SpokenTrainingCardActivityTest {

    /** The microphone: a 300 Hz tone for the first voicedSamples samples (16 kHz), then silence. */
    static final class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Number of samples at the start of the stream that carry the tone: 0 gives pure silence,
         * and Integer.MAX_VALUE gives a tone that never stops.
         */
        final int voicedSamples;
        /**
         * Running count of samples handed out over all reads. It also serves as the sine's phase
         * index. Tests poll it to learn how much audio the app has taken: 16000 is one second at
         * 16 kHz.
         */
        volatile int read;
        /** While held the microphone hands out nothing (a slow read); reader is the take's thread. */
        volatile boolean held;
        /** Whether a read is waiting on the hold. */
        volatile boolean waiting;
        /**
         * Thread of the latest read, kept so a test can join the take whose read it held.
         */
        volatile Thread reader;

        Mic(int voicedSamples) {
            this.voicedSamples = voicedSamples;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            // Set before the hold loop, so that once waiting turns true this already names the
            // blocked thread.
            reader = Thread.currentThread();
            // Spins with yield rather than waiting on a lock, so clearing held releases the read
            // with no notify; waiting tells the test the read is parked here.
            while (held) {
                waiting = true;
                Thread.yield();
            }
            waiting = false;
            // Only blocking reads are slowed. size / 160 ms means 1600 samples take 10 ms, and at
            // 16 kHz that is 100 ms of audio.
            if (isBlocking) {
                // A microphone gives its samples as they come (here ten times faster than real time),
                // so a recording lasts until the user stops it.
                try {
                    Thread.sleep(size / 160);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording code still sees the
                    // cancellation.
                    Thread.currentThread().interrupt();
                }
            }
            for (int i = 0; i < size; i++, read++) {
                // Each sample is a 300 Hz sine of amplitude 8000 while read is below
                // voicedSamples, and 0 afterwards. Because the phase comes from the global count,
                // the tone runs on without a break across reads.
                data[offset + i] = read < voicedSamples ? (short) (8000 * Math.sin(2 * Math.PI * 300 * read / 16000.0)) : 0;
            }
            // Always reports the full size as read, so the recorder never sees a short or failed
            // read.
            return size;
        }
    }

    /**
     * Polls up to 800 times with 25 ms sleeps, about 20 s in total, idling the main looper each
     * round so posted UI work runs. It returns quietly on timeout, so the assertion that follows
     * reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Builds a group in the map shape the stub server stores: a single-sentence group whose one
     * item has ids derived from itemId. For example, "s1" yields questionId "s1-q1" and contentId
     * "s1-c1". Tests may further edit the returned map before storing it.
     */
    private static Map<String, Object> sentenceGroup(String itemId, String text, String translation) {
        Map<String, Object> sentence = new LinkedHashMap<>();
        sentence.put("questionId", itemId + "-q1");
        sentence.put("questionText", text);
        sentence.put("questionTranslation", translation);
        sentence.put("contentId", itemId + "-c1");
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("itemId", itemId);
        g.put("itemName", "问候");
        g.put("itemType", SpokenQuestionResultBean.SINGLE_TYPE);
        g.put("items", new ArrayList<>(Collections.singletonList(sentence)));
        return g;
    }

    /** Starts the cards the way the oral list does: the test's groups as listed (without sentences), at the first. */
    private static SpokenTrainingCardActivity open(String testId) {
        return start(testId).get();
    }

    /**
     * Reads the groups the server holds for the test id and copies each without its items. Each
     * copy is turned into a bean through a Gson round trip, so the screen has to fetch the
     * sentences itself. It then calls the companion start at index 0 from a set-up caller activity
     * and takes the intent that call queued. The returned controller lets tests pause, resume, or
     * destroy the screen.
     */
    private static ActivityController<SpokenTrainingCardActivity> start(String testId) {
        ArrayList<SpokenQuestionResultBean> groups = new ArrayList<>();
        for (Map<String, Object> group : OralEndpoints.groups(StubServer.shared(), testId)) {
            // A copy, so removing items leaves the server's stored group intact.
            Map<String, Object> listed = new LinkedHashMap<>(group);
            listed.remove("items");
            groups.add(new Gson().fromJson(new Gson().toJson(listed), SpokenQuestionResultBean.class));
        }
        Activity caller = Robolectric.setupActivity(Activity.class);
        SpokenTrainingCardActivity.Companion.start(caller, groups, 0, testId, "sl1", "sc1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Granted before setup, so recording is allowed from the moment the screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(SpokenTrainingCardActivity.class, intent).setup();
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @After
    public void tearDown() {
        // Drops the Mic so no later test reads from it.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aSentenceCardFlipsRecordsAndShowsItsScore() throws Exception {
        StubServer server = StubServer.shared();
        OralEndpoints.putGroup(server, "st1", sentenceGroup("s1", "How are you today", "你今天好吗"));
        // 16000 * 12 / 10 = 19200 samples, which is 1.2 s of tone at 16 kHz followed by silence.
        Mic mic = new Mic(16000 * 12 / 10);
        ShadowAudioRecord.setSource(mic);
        SpokenTrainingCardActivity activity = open("st1");
        // The sentence view exists only once the screen has loaded the group, so the test polls
        // for it.
        waitFor(() -> text(activity, R.id.sentence_text) != null);
        assertEquals("How are you today", text(activity, R.id.sentence_text).getText().toString());
        assertEquals("1/1  单句练习", text(activity, R.id.tab_text).getText().toString());

        // Tapping the card flips it and shows the translation.
        activity.findViewById(R.id.training_card).performClick();
        assertEquals(View.VISIBLE, text(activity, R.id.translation_text).getVisibility());
        assertEquals("你今天好吗", text(activity, R.id.translation_text).getText().toString());

        text(activity, R.id.record_btn).performClick();
        assertEquals("结束录音", text(activity, R.id.record_btn).getText().toString());
        // Waits for 32000 samples (2 s), so the take holds all 1.2 s of tone plus 0.8 s of silence
        // before the second tap stops it.
        waitFor(() -> mic.read >= 16000 * 2);
        text(activity, R.id.record_btn).performClick();
        // The stored group turns finished only after the scored take reaches the server; the next
        // button shows after that.
        waitFor(() -> Boolean.TRUE.equals(OralEndpoints.groups(server, "st1").get(0).get("isFinished")));
        waitFor(() -> text(activity, R.id.next_btn).getVisibility() == View.VISIBLE);

        // 1.2 s of clear voice for 4 words (1.6 s) without pauses: 0.4 * 100 + 0.3 * 100 + 0.3 * 75
        assertEquals("得分 93", text(activity, R.id.score_text).getText().toString());
        // The score stored on the server must match the one shown.
        assertEquals(93.0, ((Number) OralEndpoints.groups(server, "st1").get(0).get("score")).doubleValue(), 0.01);
        assertEquals("完成", text(activity, R.id.next_btn).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_btn).getVisibility());
        // On the last card the finish button closes the screen.
        text(activity, R.id.next_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void silenceEarnsNoScore() throws Exception {
        StubServer server = StubServer.shared();
        OralEndpoints.putGroup(server, "st2", sentenceGroup("s2", "Nice to meet you", "很高兴认识你"));
        // No voiced samples, so every read returns zeros.
        Mic mic = new Mic(0);
        ShadowAudioRecord.setSource(mic);
        SpokenTrainingCardActivity activity = open("st2");
        waitFor(() -> text(activity, R.id.record_btn) != null);

        text(activity, R.id.record_btn).performClick();
        // One second of silence before stopping.
        waitFor(() -> mic.read >= 16000);
        text(activity, R.id.record_btn).performClick();
        // A voiceless take is rejected with a toast instead of being scored.
        waitFor(() -> "录音失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("录音失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("点击录音", text(activity, R.id.record_btn).getText().toString());
        assertEquals(View.GONE, text(activity, R.id.score_text).getVisibility());
        // Nothing was reported as finished for the silent take.
        assertFalse(Boolean.TRUE.equals(OralEndpoints.groups(server, "st2").get(0).get("isFinished")));
    }

    @Test
    public void aTakeCancelledByLeavingIsNotScoredWithTheNextOne() throws Exception {
        StubServer server = StubServer.shared();
        OralEndpoints.putGroup(server, "st4", sentenceGroup("s4", "See you tomorrow", "明天见"));
        // The tone never ends, so both takes contain voice.
        Mic mic = new Mic(Integer.MAX_VALUE);
        ShadowAudioRecord.setSource(mic);
        ActivityController<SpokenTrainingCardActivity> controller = start("st4");
        SpokenTrainingCardActivity activity = controller.get();
        waitFor(() -> text(activity, R.id.record_btn) != null);

        text(activity, R.id.record_btn).performClick();
        waitFor(() -> mic.read >= 16000);
        // the user leaves (the take is cancelled) and comes back while its last read is still pending
        mic.held = true;
        // Waits until the read is actually parked in the hold loop.
        waitFor(() -> mic.waiting);
        Thread first = mic.reader;
        // Pausing and resuming stands for leaving and returning while the old read is held.
        controller.pause().resume();
        // One tap while the held read is still pending. The read is then released and its thread
        // joined for up to a second, and idling runs whatever the cancelled take posted.
        text(activity, R.id.record_btn).performClick();
        mic.held = false;
        first.join(1000);
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh take; from is captured so the wait counts only its own 2 s of samples.
        text(activity, R.id.record_btn).performClick();
        int from = mic.read;
        waitFor(() -> mic.read >= from + 16000 * 2);
        text(activity, R.id.record_btn).performClick();
        waitFor(() -> Boolean.TRUE.equals(OralEndpoints.groups(server, "st4").get(0).get("isFinished")));
        waitFor(() -> text(activity, R.id.next_btn).getVisibility() == View.VISIBLE);

        // Exactly one submit for st4 shows that the cancelled take added no report of its own.
        assertEquals(1, server.requestsTo("/api/spoken/oral/report/submit").stream()
                .filter(r -> "st4".equals(r.param("testId", ""))).count());
        assertEquals("点击录音", text(activity, R.id.record_btn).getText().toString());
        // Drives the screen through destroy so its recording is ended before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aSwipeGoesOnToTheDialogueCardWhichShowsItsScoreOnceDone() throws Exception {
        StubServer server = StubServer.shared();
        OralEndpoints.putGroup(server, "st3", sentenceGroup("s3", "Good morning", "早上好"));
        Map<String, Object> dialogue = sentenceGroup("m3", "Where is the station", "车站在哪里");
        // The second group becomes a dialogue by switching its type and adding a name and scene
        // description; both groups are stored under st3, which gives "2/2".
        dialogue.put("itemType", SpokenQuestionResultBean.MULTI_TYPE);
        dialogue.put("itemName", "问路");
        dialogue.put("sceneDescriptions", "在街上问路");
        OralEndpoints.putGroup(server, "st3", dialogue);
        SpokenTrainingCardActivity activity = open("st3");
        waitFor(() -> text(activity, R.id.sentence_text) != null);

        View card = activity.findViewById(R.id.odd_gesture_frame_layout);
        long t = SystemClock.uptimeMillis();
        // A right-to-left drag from x 900 to x 200 over 40 ms at a fixed y, which the gesture
        // frame takes as a swipe to the next card.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 600, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 600, 600, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 600, 0));
        waitFor(() -> text(activity, R.id.scene_title) != null);
        assertEquals("问路", text(activity, R.id.scene_title).getText().toString());
        assertEquals("2/2  情景对话", text(activity, R.id.tab_text).getText().toString());

        text(activity, R.id.start_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiTrainingDetailActivity.class.getName(), started.getComponent().getClassName());
        // Takes the group handed to the detail screen, marks it finished, and gives it two reports
        // scored 80 and 90.
        SpokenQuestionResultBean done = (SpokenQuestionResultBean) started.getSerializableExtra(MultiTrainingDetailActivity.Companion.getPARAM_DATA());
        done.isFinished = true;
        done.report = new ArrayList<>();
        for (int score : new int[]{80, 90}) {
            com.quavivik.hjclass.network.model.SpokenQuestionReportBean report = new com.quavivik.hjclass.network.model.SpokenQuestionReportBean();
            report.score = score;
            done.report.add(report);
        }
        // Notifying the helper for index 1 updates the dialogue card, which shows 85, the mean of
        // 80 and 90.
        SpokenTrainingHelper.getInstance().notifyQuestionFinished(done, 1);
        assertEquals("得分 85", text(activity, R.id.score_text).getText().toString());
        assertEquals("再练一次", text(activity, R.id.start_btn).getText().toString());
    }
}
