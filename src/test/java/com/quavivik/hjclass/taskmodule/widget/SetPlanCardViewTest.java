/*
 * Drives SetPlanCardView inside a Robolectric activity. Clicking its test_btn should start
 * CustomPlansActivity with the class id as an extra, and after markCompleted the button is
 * disabled and a click starts nothing. Each call to shadowOf(host).getNextStartedActivity()
 * consumes the recorded intent, so the later null check only sees starts made after the first one.
 */
package com.quavivik.hjclass.taskmodule.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.taskmodule.CustomPlansActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The study-plan card of the pre-test dialog opens the custom plan of its class until it is done. */
@RunWith(RobolectricTestRunner.class)
public class SetPlanCardViewTest {

    @Test
    public void opensTheCustomPlanOfItsClass() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // setContent returns the card itself, which allows the chained construction; "c5" is the
        // class id later read back from the intent extra.
        SetPlanCardView card = new SetPlanCardView(host).setContent("c5", "每天两课时");
        card.getView().findViewById(R.id.test_btn).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CustomPlansActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c5", next.getStringExtra(CustomPlansActivity.KEY_CLASS_ID));

        card.markCompleted();
        View button = card.getView().findViewById(R.id.test_btn);
        assertFalse(button.isEnabled());
        button.performClick();
        // Null proves the disabled button started no activity, because the first intent was
        // already consumed above.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
