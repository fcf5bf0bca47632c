/*
 * Drives the student ID screen under Robolectric. A plain caller activity starts the screen
 * through its static starter, and the captured intent builds the real screen. The test finds the
 * web view by walking the view tree and takes the JavaScript bridge registered under the JSEvent
 * interface name. It calls the bridge's share method by reflection with a tiny PNG card wrapped as
 * a base64 data URL, waits for the popup placeholder to show, and then checks that the back button
 * finishes the screen.
 */
package com.quavivik.hjclass.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.quavivik.hjclass.R;
import com.quavivik.js.JSEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

/** The student ID card page: the card the page sends as base64 opens the share panel. */
@RunWith(RobolectricTestRunner.class)
public class StudentIdActivityTest {

    /**
     * Depth-first search that returns the first WebView met in child order, or null when the
     * subtree holds none; the card container may nest the web view inside layout groups, so
     * looking only at direct children would not be enough.
     */
    private static View findWebView(View v) {
        if (v instanceof WebView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findWebView(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCardFromThePageOpensTheSharePanel() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The starter only records its intent on the caller's shadow; taking that intent back
        // builds the real screen with exactly the extras the starter set.
        StudentIdActivity.startActivity(caller, "http://127.0.0.1/student-id");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        final StudentIdActivity page = Robolectric.buildActivity(StudentIdActivity.class, intent).setup().get();
        WebView web = (WebView) findWebView(page.findViewById(R.id.rl_student_id_web_container));
        assertNotNull(web);
        Object js = shadowOf(web).getJavascriptInterface(JSEvent.INTERFACE_NAME);
        assertNotNull(js);

        // A 4x4 bitmap compressed to PNG gives genuine image bytes for the card.
        Bitmap card = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 on one line, so the JSON string literal holds no raw newline.
        String json = "{\"base64Image\":\"data:image/jpeg;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}";
        // The bridge's class is only known at run time, so the method is looked up by name and its
        // two String parameters; "cb1" goes in as the second string.
        Method show = js.getClass().getMethod("showSharePanelWithBase64", String.class, String.class);
        show.setAccessible(true);
        show.invoke(js, json, "cb1");

        // The panel appears asynchronously, so the test polls with the shared waitFor helper
        // instead of asserting straight after the call.
        StudyFragmentTest.waitFor(() -> page.popupPlaceHolder.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.popupPlaceHolder.getVisibility());
        page.findViewById(R.id.ib_back_student_id).performClick();
        // The click debouncer turns itself back on from the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
