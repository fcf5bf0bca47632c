/*
 * Drives an oral-reading element through a full record-and-score cycle against a stub HTTP server.
 * A first tap starts recording, a few bytes are written to the recording file, and a second tap
 * sends the reading for scoring. The result arrives off the main thread, so each test polls while
 * draining the main looper. One test checks the result reaching the listener, the posted form
 * fields and the stored evaluation. The other checks that a reading the service cannot score stops
 * recording and prompts for another try.
 */
package com.quavivik.ocs.playv5.ui.ele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.BackgroundInfo;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import common.OCSManager;
import common.RecordManager;
import stubserver.OcsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EleEvaluateTest {

    @Test
    public void readingIsRecordedPostedForScoringAndItsResultShown() throws Exception {
        StubServer server = StubServer.shared();
        // The stub answers a reading of "how are you" with a score of 85, and the element below is
        // built with that same text.
        OcsEndpoints.putOralScore(server, "how are you", 85);
        OCSItemEntity item = new OCSItemEntity();
        item.mXUserSign = "sign-7";
        item.mXTenantID = "1";
        OCSManager.getInstance().setLessonList(Collections.singletonList(item));

        Activity activity = Robolectric.setupActivity(Activity.class);
        // The record-audio permission is granted up front so the first tap can begin recording.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PageInfo page = new PageInfo("p1", 1, PageType.NORMAL, 0, null, (BackgroundInfo) null,
                new ArrayList<SlideLayerInfo>(), new HashMap<>(), true, true, true, false, true, "");
        LayoutAttributes box = new LayoutAttributes("o1", 10, 10, 80, 80, 1f, 0f, false,
                new ArrayList<Trigger>(), new ArrayList<EffectInfo>());
        final List<Object> shown = new ArrayList<>();
        EleEvaluate view = new EleEvaluate(activity, new OralControlElementInfo("how are you", "", true, true, true),
                box, null, (command, params, sender) -> {
                    // Only command 1018 is kept, and its sender is what the assertions later cast
                    // to the evaluation result.
                    if (command == 1018) {
                        shown.add(sender);
                    }
                }, page);
        activity.setContentView(view);

        // first tap: recording starts
        view.findViewById(R.id.fl_btn).performClick();
        // Runs the work posted to the main thread so the recording state is settled before it is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, view.isRecording());
        // The recording key is the element id followed by the page id: "o1" plus "p1" gives
        // "o1p1", the same key later expected on the result and in the posted form. Writing three
        // bytes makes the file non-empty.
        try (FileOutputStream out = new FileOutputStream(new File(RecordManager.getInstance().getRecordPath("o1p1")))) {
            out.write(new byte[]{1, 2, 3});
        }

        // second tap: the reading is finished and sent for scoring
        view.findViewById(R.id.fl_btn).performClick();
        // Waits at most 5000 ms of wall-clock time, sleeping 20 ms and then draining the main
        // looper each round, until the listener has seen a result.
        long end = System.currentTimeMillis() + 5000;
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shown.size());
        OCSEvaluationResult result = (OCSEvaluationResult) shown.get(0);
        assertEquals(85, (int) result.evaluationData.getScore());
        assertEquals("o1p1", result.evaluationData.getKey());
        // Only the latest scoring request is inspected, because the shared server may already hold
        // requests from other tests.
        List<StubServer.Request> requests = server.requestsTo("/v1/form/score");
        StubServer.Request sent = requests.get(requests.size() - 1);
        assertEquals("o1p1", OcsEndpoints.formField(sent.body, "cId"));
        assertEquals("1", OcsEndpoints.formField(sent.body, "mode"));
        // The element key goes out as cId, with mode "1" and coef "1.4" expected in the same form
        // body.
        assertEquals("1.4", OcsEndpoints.formField(sent.body, "coef"));
        // The result must also be persisted under the page id and the element key.
        assertNotNull(RecordManager.getInstance().loadEvaluationData("p1", "o1p1"));
    }

    @Test
    public void aReadingTheServiceCannotScoreAsksForAnotherReading() throws Exception {
        // No score is stubbed for "never scored", so the service cannot score this reading.
        StubServer server = StubServer.shared();
        OCSItemEntity item = new OCSItemEntity();
        OCSManager.getInstance().setLessonList(Collections.singletonList(item));
        Activity activity = Robolectric.setupActivity(Activity.class);
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PageInfo page = new PageInfo("p2", 1, PageType.NORMAL, 0, null, (BackgroundInfo) null,
                new ArrayList<SlideLayerInfo>(), new HashMap<>(), true, true, true, false, false, "");
        LayoutAttributes box = new LayoutAttributes("o2", 10, 10, 80, 80, 1f, 0f, false,
                new ArrayList<Trigger>(), new ArrayList<EffectInfo>());
        EleEvaluate view = new EleEvaluate(activity, new OralControlElementInfo("never scored", "", true, true, true),
                box, null, null, page);
        activity.setContentView(view);
        view.findViewById(R.id.fl_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        try (FileOutputStream out = new FileOutputStream(new File(RecordManager.getInstance().getRecordPath("o2p2")))) {
            out.write(new byte[]{1});
        }
        // Counting requests before the second tap lets the check below prove that exactly one
        // scoring request was sent for it.
        int before = server.requestsTo("/v1/form/score").size();
        view.findViewById(R.id.fl_btn).performClick();
        long end = System.currentTimeMillis() + 5000;
        // Polls the same way as the first test, but until recording stops rather than until a
        // result arrives.
        while (view.isRecording() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, server.requestsTo("/v1/form/score").size());
        assertEquals(false, view.isRecording());
        // The latest toast must carry the prompt to read once more.
        assertEquals("请再朗读一遍", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
