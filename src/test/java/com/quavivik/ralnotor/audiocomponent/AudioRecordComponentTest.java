/*
 * Checks the recording component inside a plain activity, with the microphone and phone state
 * permissions granted. Time is driven by advancing the main looper's clock. Finished recordings
 * hand their duration to an uploader callback that appends it to a list, so each test reads that
 * list to see whether a recording was handed on and how long it was. The cases are a normal
 * three-second recording, a phone-state broadcast that stops a recording, an upload that fails, a
 * recording under a second, and a denied microphone permission.
 */
package com.quavivik.ralnotor.audiocomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordComponentTest {
    private Activity activity;
    private AudioRecordComponent recorder;
    /**
     * Durations in milliseconds given to the uploader callback, one entry for each recording
     * handed on.
     */
    private final List<Long> uploaded = new ArrayList<>();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = new AudioRecordComponent(activity);
        activity.setContentView(recorder);
        // The callback is a Kotlin function, so it must return Unit.INSTANCE. A test that sets it
        // to null relies on the upload URL instead.
        recorder.setExternalUploaderCallback((path, duration) -> {
            uploaded.add(duration);
            return Unit.INSTANCE;
        });
    }

    private void idle(long ms) {
        // idleFor advances the looper's clock, so timers the component posted run as if that much
        // time had passed. idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordingThreeSecondsAndCompletingHandsTheFileOn() {
        recorder.findViewById(R.id.audio_record_action).performClick();
        idle(0);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.record_time).getVisibility());

        // 3.1 s of looper time must show 03" and enable the complete button.
        idle(3100);
        assertEquals("03\"", ((TextView) recorder.findViewById(R.id.audio_current_time)).getText().toString());
        assertTrue(recorder.findViewById(R.id.audio_complete).isEnabled());

        recorder.findViewById(R.id.audio_complete).performClick();
        idle(0);
        assertEquals(1, uploaded.size());
        // At least 3000 ms, since 3100 ms of looper time passed. The exact figure is not pinned.
        assertTrue(uploaded.get(0) >= 3000);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.audio_record_action).getVisibility());
    }

    @Test
    public void aCallAfterAGarbageCollectionStopsTheRecordingWhichCompleteThenHandsOn() throws Exception {
        // the engine's receivers went with an earlier test's application: the engine registers them anew
        java.lang.reflect.Field unregistered = com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager.class.getDeclaredField("mReceiversUnregistered");
        unregistered.setAccessible(true);
        // The field is static, so null is passed as the target.
        unregistered.setBoolean(null, true);
        recorder.findViewById(R.id.audio_record_action).performClick();
        idle(1500);

        // Garbage is collected before the phone-state broadcast, so the stop must still reach the
        // recorder after a collection.
        System.gc();
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(2000);
        // The time still reads 01" after another 2 s, so recording stopped at the call about 1.5 s
        // in, and nothing is handed on before complete.
        assertEquals("01\"", ((TextView) recorder.findViewById(R.id.audio_current_time)).getText().toString());
        assertTrue(uploaded.isEmpty());

        recorder.findViewById(R.id.audio_complete).performClick();
        idle(0);
        assertEquals(1, uploaded.size());
        // The duration must cover only the roughly 1.5 s recorded before the call, at least 1400
        // ms and under 2000 ms. The 2 s after the stop does not count.
        assertTrue(uploaded.get(0) >= 1400 && uploaded.get(0) < 2000);
    }

    @Test
    public void anUploadThatFailsIsTold() throws Exception {
        recorder.setExternalUploaderCallback(null);
        // nothing listens on the discard port: the upload fails
        recorder.setUploadUrl("http://127.0.0.1:9/voice/upload");
        recorder.findViewById(R.id.audio_record_action).performClick();
        idle(2000);
        recorder.findViewById(R.id.audio_complete).performClick();
        // The failure comes back asynchronously, so the test waits up to about five seconds, 100
        // rounds of 50 ms, draining the looper each round.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(activity.getString(R.string.cc_audio_record_audio_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordingOfUnderOneSecondIsRefused() {
        recorder.findViewById(R.id.audio_record_action).performClick();
        idle(500);
        // Half a second is refused: complete gives the duration tip and nothing is uploaded.
        recorder.findViewById(R.id.audio_complete).performClick();
        idle(0);
        assertTrue(uploaded.isEmpty());
        assertEquals(activity.getString(R.string.cc_audio_record_duration_error_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheMicrophonePermissionNothingRecords() {
        // setUp granted both permissions, and only RECORD_AUDIO is taken back here. The record
        // time must stay hidden and the denial message must be toasted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        recorder.findViewById(R.id.audio_record_action).performClick();
        idle(1000);
        assertEquals(View.GONE, recorder.findViewById(R.id.record_time).getVisibility());
        assertEquals(activity.getString(R.string.cc_audio_permission_record_deny_message), ShadowToast.getTextOfLatestToast());
    }
}
