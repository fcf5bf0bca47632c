/*
 * Shows the kids home menu dialog with a supervisor URL, a service URL and a class id, then taps
 * the online service entry. It checks that the dialog closes and that a web page starts on the
 * service URL with a source query parameter added.
 */
package com.quavivik.hjclass.kids;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The kids home's menu opens the online service page (marked with where it came from) and closes. */
@RunWith(RobolectricTestRunner.class)
public class SpokenKidsMoreInfoDialogTest {

    @Test
    public void onlineServiceOpensItsPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SpokenKidsMoreInfoDialog dialog = new SpokenKidsMoreInfoDialog(activity)
                .setParams("http://127.0.0.1/supervisor", "http://127.0.0.1/service", "mc1");
        dialog.show();
        dialog.findViewById(R.id.online_service_layout).performClick();
        // Idles the looper so any posted dismiss or start has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The service URL gets ?source= followed by a fixed value naming the screen it came from.
        assertEquals("http://127.0.0.1/service?source=class_KidsClass_parents_talkInfo_service",
                page.getStringExtra(com.quavivik.browser.JSWebViewActivity.EXTRA_URL));
    }
}
