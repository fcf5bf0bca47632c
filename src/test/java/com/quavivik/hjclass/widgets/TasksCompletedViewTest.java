/*
 * Checks TasksCompletedView's animated progress by running the main looper for two seconds after
 * setProgressDynamic and reading the last value given to the listener. A target above 100 must end
 * on 100. When a second call is made before any looper time has run, the animation must end on the
 * second target.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The class home's task ring runs up to the class progress and reports each step; out-of-range values are clamped. */
@RunWith(RobolectricTestRunner.class)
public class TasksCompletedViewTest {

    @Test
    public void ringRunsUpToTheProgressAndClamps() {
        Activity host = Robolectric.setupActivity(Activity.class);
        TasksCompletedView ring = new TasksCompletedView(host);
        host.setContentView(ring);
        final List<Integer> steps = new ArrayList<>();

        // Only the final reported step, 66, is checked; intermediate steps are not.
        ring.setProgressDynamic(66, new TasksCompletedView.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                steps.add(progress);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Integer.valueOf(66), steps.get(steps.size() - 1));
        // Cleared so the last value of the next run cannot come from this one.
        steps.clear();
        // 140 is above the range and is expected to stop at 100.
        ring.setProgressDynamic(140, new TasksCompletedView.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                steps.add(progress);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Integer.valueOf(100), steps.get(steps.size() - 1));
    }

    @Test
    public void aNewRunEndsOnItsOwnProgress() {
        Activity host = Robolectric.setupActivity(Activity.class);
        TasksCompletedView ring = new TasksCompletedView(host);
        host.setContentView(ring);
        final List<Integer> steps = new ArrayList<>();
        TasksCompletedView.OnProgressListener listener = new TasksCompletedView.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                steps.add(progress);
            }
        };

        // The second call is made before any looper time has run, so the final step must be 20,
        // not 80.
        ring.setProgressDynamic(80, listener);
        ring.setProgressDynamic(20, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Integer.valueOf(20), steps.get(steps.size() - 1));
    }
}
