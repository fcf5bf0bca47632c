/*
 * Opens DialogActivity through its static startDialog with a listener that logs into calls. It
 * then takes the intent that startDialog sent from the shadow application and builds the activity
 * from it. The tests check that the listener hears exactly one positive click or one cancel,
 * including after the activity is recreated. One test also checks that the registry holds nothing
 * under the intent's tag once the activity is destroyed.
 */
package com.quavivik.ralnotor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import common.DialogRegistry;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    /**
     * JUnit makes a fresh test instance for each test, so calls starts empty in each.
     */
    private final List<String> calls = new ArrayList<>();

    private ActivityController<DialogActivity> open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        DialogActivity.startDialog(app, intent, new DialogActivity.DialogListener() {
            @Override
            public void onPositiveClick(View view) {
                calls.add("positive");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        // Building from the intent that was actually started keeps every extra startDialog put in
        // it, including the tag.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DialogActivity.class, started).setup();
    }

    @Test
    public void positiveButtonTellsTheListenerOnceAndCloses() {
        Intent intent = new Intent();
        intent.putExtra(DialogActivity.EXTRA_MESSAGE, "确定退出吗？");
        intent.putExtra(DialogActivity.EXTRA_POSITIVE_TEXT, "退出");
        ActivityController<DialogActivity> c = open(intent);
        DialogActivity a = c.get();
        assertEquals("确定退出吗？", ((TextView) a.findViewById(R.id.messageTextView)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.neutralAction).getVisibility());
        TextView positive = (TextView) a.findViewById(R.id.positiveAction);
        assertEquals("退出", positive.getText().toString());
        positive.performClick();
        assertTrue(a.isFinishing());
        // The tag is read before destroy, so the registry can be checked for it afterwards.
        String tag = a.getIntent().getStringExtra(DialogActivity.EXTRA_TAG);
        c.destroy();
        assertEquals("[positive]", calls.toString());
        // After destroy, nothing is registered under the tag.
        assertNull(DialogRegistry.INSTANCE.get(tag));
    }

    @Test
    public void backIsIgnoredAndClosingWithoutAButtonIsACancel() {
        Intent intent = new Intent();
        intent.putExtra(DialogActivity.EXTRA_IS_CONFIRM, true);
        ActivityController<DialogActivity> c = open(intent);
        DialogActivity a = c.get();
        // In confirm mode the two-button row is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.doubleButtonView).getVisibility());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!a.isFinishing());
        // Closed through its lifecycle without a button press, the dialog reports one cancel.
        c.pause().stop().destroy();
        assertEquals("[cancel]", calls.toString());
    }

    @Test
    public void aRotatedDialogStillTellsTheListenerOfTheClick() {
        Intent intent = new Intent();
        intent.putExtra(DialogActivity.EXTRA_POSITIVE_TEXT, "退出");
        ActivityController<DialogActivity> c = open(intent);
        // recreate() replaces the activity instance, and c.get() then returns the new one; the
        // click there must still reach the listener given to startDialog.
        c.recreate();
        c.get().findViewById(R.id.positiveAction).performClick();
        c.pause().stop().destroy();
        assertEquals("[positive]", calls.toString());
    }
}
