/*
 * Drives the oral practice list against the stub oral endpoints. One test joins the user to the
 * class, seeds one finished and one unfinished group, and checks the rows, the go-on button and
 * the intent that button starts. The other uses a class the user never joined and expects the
 * not-in-class container instead of the list.
 */
package com.quavivik.hjclass.spoken.train;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.OralEndpoints;
import stubserver.StubServer;

/** The oral practice list: its question groups with their state, going on at the first one not done; a user not in the class gets the not-in-class page. */
@RunWith(RobolectricTestRunner.class)
public class OralListActivityTest {

    /**
     * Polls at most 200 times, draining the main looper and sleeping 25 ms each round, and returns
     * quietly if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Builds one question group as the server holds it. finished and score decide whether the row
     * shows a score or the unfinished state.
     */
    private static Map<String, Object> group(String itemId, String name, boolean finished, float score) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("itemId", itemId);
        g.put("itemName", name);
        g.put("itemType", 2);
        g.put("isFinished", finished);
        g.put("score", score);
        return g;
    }

    /**
     * ol1 is passed as the middle start argument in every test, and only the test id and class id
     * vary.
     */
    private static Activity open(String testId, String classId) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        OralListActivity.Companion.start(caller, testId, "ol1", classId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(OralListActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsGroupsAndGoesOnAtTheFirstUnfinished() throws Exception {
        StubServer server = StubServer.shared();
        // Makes the user a member of oc1. The second test never joins oc-other, and that is what
        // sends it to the not-in-class page.
        OralEndpoints.joinClass(server, "oc1");
        OralEndpoints.putGroup(server, "ot1", group("g1", "问路", true, 86));
        OralEndpoints.putGroup(server, "ot1", group("g2", "点餐", false, 0));
        Activity page = open("ot1", "oc1");
        RecyclerView list = page.findViewById(R.id.rv_oral_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates child views only when measured and laid out. A 1080 by 1600 area
        // leaves room for both rows, so getChildAt(0) and getChildAt(1) exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        // The row title is the group's position counted from 1, then its name. The finished
        // group's score of 86 is shown as a whole number with a suffix.
        assertEquals("1. 问路", ((TextView) list.getChildAt(0).findViewById(R.id.tv_oral_item_name)).getText().toString());
        assertEquals("86分", ((TextView) list.getChildAt(0).findViewById(R.id.tv_oral_item_state)).getText().toString());
        assertEquals("未完成", ((TextView) list.getChildAt(1).findViewById(R.id.tv_oral_item_state)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_btn_container_oral_list).getVisibility());
        assertEquals("继续学习", ((TextView) page.findViewById(R.id.go_on_text)).getText().toString());

        page.findViewById(R.id.btn_go_on_study_oral_list).performClick();
        Intent cards = shadowOf(page).getNextStartedActivity();
        assertEquals(SpokenTrainingCardActivity.class.getName(), cards.getComponent().getClassName());
        // Going on selects position 1, the index of g2, the first unfinished group. The default of
        // -9 makes a missing extra fail the check instead of passing by chance.
        assertEquals(1, cards.getIntExtra(SpokenTrainingCardActivity.Companion.getPARAM_SELECTED_POSITION(), -9));
        assertEquals("ot1", cards.getStringExtra(SpokenTrainingCardActivity.Companion.getPARAM_TEST_ID()));
    }

    @Test
    public void aUserNotInTheClassGetsTheNotInClassPage() throws Exception {
        OralEndpoints.putGroup(StubServer.shared(), "ot2", group("g3", "购物", false, 0));
        // oc-other was never joined, so the membership check fails even though the group exists.
        Activity page = open("ot2", "oc-other");
        View notInClass = page.findViewById(R.id.ll_container_not_in_class_oral_list);
        waitFor(() -> notInClass.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, notInClass.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rv_oral_list).getVisibility());
    }
}
