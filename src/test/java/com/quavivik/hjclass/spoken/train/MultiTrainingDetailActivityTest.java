/*
 * Opens the dialogue training screen with a two-line group, robot line first and user line second,
 * and walks it through both rounds. Fake microphone input comes through ShadowAudioRecord and
 * short fake playback through ShadowMediaPlayer. After the second recording the screen uploads the
 * scores to the stub oral endpoints. One test expects the group to be marked finished with two
 * reports. The other leaves the group unseeded so the upload fails, then seeds it and taps retry.
 * Controllers are kept in OPENED and destroyed after each test, and the audio source is cleared.
 */
package com.quavivik.hjclass.spoken.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.SpokenQuestionBean;
import com.quavivik.hjclass.network.model.SpokenQuestionResultBean;
import com.quavivik.hjclass.spoken.train.ui.SceneDialogueView;
import com.quavivik.hjclass.spoken.train.ui.SpokenSceneView;
import com.quavivik.hjclass.spoken.train.ui.SpokenTestVoiceButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.OralEndpoints;
import stubserver.StubServer;

/**
 * The dialogue: the robot's line plays, the user records theirs, then the roles are exchanged and the
 * dialogue runs again; the scores of both rounds are sent and the group is finished.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTrainingDetailActivityTest {

    /**
     * Unlike the other polls, each of up to 400 rounds advances the main looper's clock by 50 ms,
     * so delayed tasks such as the end of the 400 ms fake playback fire. It also sleeps 20 ms so
     * background work can post results.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * contentId is derived from the id, so q1 gets q1-c. isUser decides whether the line belongs
     * to the user or the robot.
     */
    private static SpokenQuestionBean line(String id, String text, String audio, boolean user) {
        SpokenQuestionBean q = new SpokenQuestionBean();
        q.questionId = id;
        q.contentId = id + "-c";
        q.questionText = text;
        q.questionAudio = audio;
        q.isUser = user;
        return q;
    }

    /**
     * The first tap starts recording and changes the button label. The wait lasts until the fake
     * mic has handed out as many samples as it was built with, and the second tap then stops
     * recording.
     */
    private static void record(SpokenTestVoiceButton button) throws InterruptedException {
        SpokenTrainingCardActivityTest.Mic mic = new SpokenTrainingCardActivityTest.Mic(16000 * 2);
        ShadowAudioRecord.setSource(mic);
        button.performClick();
        assertEquals("点击结束", button.getText().toString());
        waitFor(() -> mic.read >= 16000 * 2);
        button.performClick();
    }

    /** The dialogues opened: destroyed after the test, as they would otherwise go on hearing the next test's recordings. */
    private static final List<org.robolectric.android.controller.ActivityController<MultiTrainingDetailActivity>> OPENED = new ArrayList<>();

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        for (org.robolectric.android.controller.ActivityController<MultiTrainingDetailActivity> dialogue : OPENED) {
            dialogue.destroy();
        }
        OPENED.clear();
    }

    /**
     * The map stored on the server for the group. After a successful upload the test reads
     * isFinished and report from this same object.
     */
    private static Map<String, Object> group(String itemId) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("itemId", itemId);
        group.put("itemName", "咖啡店");
        group.put("itemType", SpokenQuestionResultBean.MULTI_TYPE);
        return group;
    }

    /** Opens the dialogue of group itemId as its card does: the robot's line, then the user's. */
    private static Activity open(String itemId) {
        StubServer server = StubServer.shared();
        // The audio path needs no real file because ShadowMediaPlayer plays the MediaInfo
        // registered for it: 400 ms long, with no preparation delay.
        String audio = RuntimeEnvironment.getApplication().getCacheDir() + "/robot-" + itemId + ".mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(400, 0));
        SpokenQuestionResultBean bean = new SpokenQuestionResultBean();
        bean.itemId = itemId;
        bean.itemType = SpokenQuestionResultBean.MULTI_TYPE;
        bean.robotAvatar = server.baseUrl() + "/avatar/robot.png";
        bean.userAvatar = server.baseUrl() + "/avatar/72.png";
        // Both lines share the same fake audio. The list is a mutable ArrayList copy rather than
        // the fixed List.of.
        bean.items = new ArrayList<>(List.of(line("q1", "Can I help you", audio, false), line("q2", "A cup of coffee please", audio, true)));
        // RECORD_AUDIO is granted up front, so the screen can record without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity caller = Robolectric.setupActivity(Activity.class);
        // mt1 is the test id that the group is later stored under with putGroup, and 0 is the
        // position of the group that is opened.
        MultiTrainingDetailActivity.Companion.start(caller, bean, 0, "mt1", "ml1", "mc1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The controller is kept so tearDown can destroy the screen when the test ends.
        OPENED.add(Robolectric.buildActivity(MultiTrainingDetailActivity.class, intent).setup());
        return OPENED.get(OPENED.size() - 1).get();
    }

    /** The user speaks their line, the roles are exchanged, the user speaks the other line. */
    private static void speakBothRoles(Activity scene) throws InterruptedException {
        SceneDialogueView dialogue = scene.findViewById(R.id.scene_view);
        SpokenTestVoiceButton button = scene.findViewById(R.id.record_btn);
        // The robot speaks first; the user's line follows.
        assertFalse(button.isEnabled());
        // The robot's line has to finish its fake playback before the index moves to the user's
        // line and recording is enabled.
        waitFor(() -> dialogue.getCurrentIndex() == 1 && button.isEnabled());
        assertEquals(1, dialogue.getCurrentIndex());
        record(button);
        // The roles are exchanged: the user now speaks the first line.
        waitFor(() -> dialogue.getCurrentIndex() == 0 && button.isEnabled() && firstLine(dialogue).isUserLine());
        assertTrue(firstLine(dialogue).isUserLine());
        record(button);
    }

    private static SpokenSceneView firstLine(SceneDialogueView dialogue) {
        return (SpokenSceneView) ((ViewGroup) dialogue.getChildAt(0)).getChildAt(0);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text, or null if the
     * tree has none.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bothRolesAreSpokenAndTheScoresSent() throws Exception {
        Map<String, Object> group = group("m1");
        // Stored under mt1, the test id given to start, so the screen's upload reaches this group.
        OralEndpoints.putGroup(StubServer.shared(), "mt1", group);
        Activity scene = open("m1");
        speakBothRoles(scene);

        waitFor(scene::isFinishing);
        assertTrue(scene.isFinishing());
        // The reports arrive in speaking order: q2, the user's line in the first round, then q1
        // after the roles were exchanged.
        assertEquals(true, group.get("isFinished"));
        List<?> reports = (List<?>) group.get("report");
        assertEquals(2, reports.size());
        assertEquals("q2", ((Map<?, ?>) reports.get(0)).get("questionId"));
        assertEquals("q1", ((Map<?, ?>) reports.get(1)).get("questionId"));
    }

    @Test
    public void aRefusedUploadOffersARetryThatSendsTheSameScores() throws Exception {
        // No group is stored for m2, so the upload after both rounds is refused. The screen then
        // shows a failure toast and a retry dialog instead of finishing.
        Activity scene = open("m2");
        speakBothRoles(scene);

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(scene.isFinishing());

        // The group is stored only after the failure, so the two reports found in it can only have
        // come from the retry.
        Map<String, Object> group = group("m2");
        OralEndpoints.putGroup(StubServer.shared(), "mt1", group);
        findText(retry.getWindow().getDecorView(), "重试").performClick();
        waitFor(scene::isFinishing);
        assertTrue(scene.isFinishing());
        assertEquals(2, ((List<?>) group.get("report")).size());
    }
}
