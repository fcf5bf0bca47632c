/*
 * Builds MainActivity through setup, clicks button1, and checks that the next started intent
 * targets ZenreVanActivity.
 */
package com.zenrevan.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenrevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lesson player's developer harness (in the manifest): its first button opens the player. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theFirstButtonOpensThePlayer() {
        MainActivity harness = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        harness.findViewById(R.id.button1).performClick();
        // getNextStartedActivity returns the most recently queued start intent and removes it.
        assertEquals(ZenreVanActivity.class.getName(), shadowOf(harness).getNextStartedActivity().getComponent().getClassName());
    }
}
