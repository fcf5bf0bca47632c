/*
 * Drives SoundRecordView's record button with raw touch events and reads its prompt and countdown
 * text. One test shows a press changes nothing until RECORD_AUDIO is granted. The other grants it
 * first and checks that an immediate release reports a too-short recording and restores the idle
 * prompt.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Recording starts on a press only with the microphone permission; without it nothing records. */
@RunWith(RobolectricTestRunner.class)
public class SoundRecordViewTest {

    /**
     * Sends one ACTION_DOWN at (10,10) with equal down and event times. The event is recycled
     * after dispatch because MotionEvent objects are pooled.
     */
    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        button.dispatchTouchEvent(down);
        down.recycle();
    }

    /**
     * Same as press but with ACTION_UP, which ends the gesture.
     */
    private static void lift(View button) {
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
        button.dispatchTouchEvent(up);
        up.recycle();
    }

    private static String prompt(SoundRecordView view) {
        return ((TextView) view.findViewById(R.id.tx_bottom_prompt)).getText().toString();
    }

    @Test
    public void pressRecordsOnlyWithTheMicrophonePermission() {
        Activity host = Robolectric.setupActivity(Activity.class);
        SoundRecordView view = new SoundRecordView(host, null);
        host.setContentView(view);
        View record = view.findViewById(R.id.bt_record);

        // Without the permission the prompt keeps its idle text after the press.
        press(record);
        assertEquals("长按开始录音", prompt(view));

        // Granting on the application shadow makes the next press start recording, shown by the
        // release prompt.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        press(record);
        assertEquals("松开停止录音", prompt(view));
    }

    @Test
    public void tooShortARecordingSaysSo() {
        Activity host = Robolectric.setupActivity(Activity.class);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SoundRecordView view = new SoundRecordView(host, null);
        host.setContentView(view);
        View record = view.findViewById(R.id.bt_record);

        press(record);
        lift(record);
        // The release comes at once, so the recording is far too short. The 500 ms of main-looper
        // time lets delayed handling of the release run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("语音时间过短", ((TextView) view.findViewById(R.id.tx_countdown)).getText().toString());
        // After the too-short message the prompt is back to its idle text.
        assertEquals("长按开始录音", prompt(view));
    }
}
