/*
 * Tests CheckAlwaysFinishActivitiesUtil.check against the global "always finish activities"
 * setting, which each test writes through the content resolver. With 0 the check returns false and
 * no dialog was ever created; with 1 it returns true and shows a dialog whose "去设置" button opens
 * the developer settings screen and closes the dialog.
 */
package com.quavivik.account.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** "Don't keep activities" on: the check says so and offers the developer settings; off: nothing shows. */
@RunWith(RobolectricTestRunner.class)
public class CheckAlwaysFinishActivitiesUtilTest {

    @Test
    public void offShowsNothing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Robolectric's settings store accepts this write, so the check reads the value set here.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        assertFalse(CheckAlwaysFinishActivitiesUtil.check(activity));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onOffersTheDeveloperSettings() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        assertTrue(CheckAlwaysFinishActivitiesUtil.check(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button is found by its text in the dialog's view tree, so the test does not depend
        // on its id.
        TextView setting = findText(dialog.getWindow().getDecorView(), "去设置");
        setting.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The action is compared by its string value, that of the developer settings screen.
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", opened.getAction());
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given text exactly;
     * contentEquals compares against any CharSequence, so styled text still matches; null when
     * none matches.
     */
    private static TextView findText(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
