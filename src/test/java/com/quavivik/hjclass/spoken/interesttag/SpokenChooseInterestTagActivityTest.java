/*
 * Opens SpokenChooseInterestTagActivity through its start helper and checks it against the shared
 * stub server: the stub's tags become checkboxes, submitting with nothing checked keeps the page
 * open, and submitting a checked tag finishes the page and updates the stub's data. Loading and
 * saving complete asynchronously, so the test polls with waitFor, draining the main looper between
 * checks.
 */
package com.quavivik.hjclass.spoken.interesttag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.KidsspokenEndpoints;
import stubserver.StubServer;

/** Choosing a spoken class's interest tags: the server's tags show, nothing chosen is refused, the choice is saved. */
@RunWith(RobolectricTestRunner.class)
public class SpokenChooseInterestTagActivityTest {

    /**
     * Polls up to 200 times, 25 ms apart (about five seconds), running queued main-looper work
     * each round; it returns quietly on timeout, leaving the next assertion to report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Every tag starts unselected, so any later selected value can only come from the save.
     */
    private static Map<String, Object> tag(String id, String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("tagId", id);
        t.put("tagName", name);
        t.put("selected", false);
        return t;
    }

    @Test
    public void chooseTagsAndSave() throws Exception {
        StubServer server = StubServer.shared();
        List<Map<String, Object>> tags = KidsspokenEndpoints.interestTags(server, "it1");
        tags.add(tag("a", "旅行"));
        tags.add(tag("b", "职场"));
        Map<String, Object> info = new LinkedHashMap<>();
        // isChooseTag is seeded true; after the save it is expected to be false.
        info.put("isChooseTag", true);
        KidsspokenEndpoints.spokenClassInfo(server).put("it1", info);

        Activity caller = Robolectric.setupActivity(Activity.class);
        // start only launches an intent from the caller; the page is then built from that captured
        // intent, so it gets exactly the extras start put in.
        SpokenChooseInterestTagActivity.start(caller, "it1", false);
        Activity page = Robolectric.buildActivity(SpokenChooseInterestTagActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        LinearLayout list = page.findViewById(R.id.ll_tags_spoken_interest);
        // Checkboxes are added in the stub's order, so index 1 is the second tag.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("职场", ((CheckBox) list.getChildAt(1)).getText().toString());

        // With no box checked, submit leaves the page open.
        page.findViewById(R.id.btn_submit_spoken_interest).performClick();
        assertFalse(page.isFinishing());

        ((CheckBox) list.getChildAt(1)).setChecked(true);
        // After the second tag is checked, submit saves and finishes; the stub then marks only
        // that tag selected and clears isChooseTag.
        page.findViewById(R.id.btn_submit_spoken_interest).performClick();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(true, tags.get(1).get("selected"));
        assertEquals(false, tags.get(0).get("selected"));
        assertEquals(false, info.get("isChooseTag"));
    }
}
