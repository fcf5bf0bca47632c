/*
 * Exercises the recommended-lesson screen, opened through its Companion.start entry, against the
 * shared server's home endpoints. setUp drops the server's home state, so each test begins without
 * it, and keeps the state object whose acceptedClassIds and giftTaken the assertions read. Each
 * test waits with StudyFragmentTest.waitFor for the list to load and acts on it with clicks. It
 * then checks the server state, the gift dialog fragment, or the MainActivity intent that was
 * started next.
 */
package com.quavivik.hjclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.hjclass.widgets.GetGiftPackageSucDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubserver.HomeEndpoints;
import stubserver.StubServer;

/** Recommended lessons for a new user: taking two free lessons takes the gift; skipping opens the class centre. */
@RunWith(RobolectricTestRunner.class)
public class RecommendLessonListActivityTest {

    /**
     * Server-side record of what the page did: the class ids it accepted and whether the gift was
     * taken.
     */
    private HomeEndpoints.State state;

    @Before
    public void setUp() {
        StubServer server = StubServer.shared();
        // Removed before state(server) is called, so the object kept here is the one after the
        // reset and not an earlier test's.
        server.state.remove("home");
        state = HomeEndpoints.state(server);
    }

    /**
     * Starts the page through Companion.start from a plain activity and builds it from the intent
     * that call started, so hasBack reaches the page as a real caller would pass it.
     */
    private RecommendLessonListActivity open(boolean hasBack) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendLessonListActivity.Companion.start(caller, hasBack);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(RecommendLessonListActivity.class, intent).setup().get();
    }

    @Test
    public void takingLessonsTakesTheGift() throws Exception {
        final RecommendLessonListActivity page = open(true);
        final ListView list = page.findViewById(R.id.list_view);
        // Five adapter items: the header at position 0 and the lesson rows after it. The list is
        // then measured and laid out at 480 by 2000 so its rows have a size.
        StudyFragmentTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Position 0 is the header; tapping a free lesson's row checks it.
        list.getAdapter().getView(1, null, list).performClick();
        list.getAdapter().getView(2, null, list).performClick();
        page.findViewById(R.id.confirm_btn).performClick();

        StudyFragmentTest.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag(GetGiftPackageSucDialog.TAG) != null);
        // Clicking rows 1 and 2 and then confirming sends their class ids to the server in click
        // order.
        assertEquals(Arrays.asList("1001", "1002"), state.acceptedClassIds);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag(GetGiftPackageSucDialog.TAG));
    }

    @Test
    public void giftDialogStillTellsAndLeadsOnAfterTheScreenIsRecreated() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendLessonListActivity.Companion.start(caller, true);
        ActivityController<RecommendLessonListActivity> controller =
                Robolectric.buildActivity(RecommendLessonListActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        final RecommendLessonListActivity page = controller.get();
        final ListView list = page.findViewById(R.id.list_view);
        StudyFragmentTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        list.getAdapter().getView(1, null, list).performClick();
        list.getAdapter().getView(2, null, list).performClick();
        page.findViewById(R.id.confirm_btn).performClick();
        StudyFragmentTest.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag(GetGiftPackageSucDialog.TAG) != null);

        // recreate destroys the activity and builds a new one from its saved state. The fragment
        // manager must therefore restore the gift dialog, which still has to show the count of 2
        // and respond to its button.
        controller.recreate();
        final RecommendLessonListActivity again = controller.get();
        StudyFragmentTest.waitFor(() -> again.getSupportFragmentManager().findFragmentByTag(GetGiftPackageSucDialog.TAG) != null);
        GetGiftPackageSucDialog gift = (GetGiftPackageSucDialog) again.getSupportFragmentManager().findFragmentByTag(GetGiftPackageSucDialog.TAG);
        android.app.AlertDialog dialog = (android.app.AlertDialog) gift.getDialog();
        // The expected message is the gift string formatted with an empty first argument and 2,
        // the number of lessons taken.
        assertEquals(again.getString(R.string.gift_package_success_message, "", 2),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StudyFragmentTest.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra(MainActivity.ACTION_SWITCHING, 0));
    }

    @Test
    public void skippingOpensTheClassCentre() throws Exception {
        final RecommendLessonListActivity page = open(false);
        page.findViewById(R.id.skip_btn).performClick();
        // The test waits until an intent has been started before taking it. Skipping is expected
        // to open MainActivity with ACTION_SWITCHING set to 4 and to mark the gift as taken on the
        // server.
        StudyFragmentTest.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra(MainActivity.ACTION_SWITCHING, 0));
        assertEquals(true, state.giftTaken);
    }
}
