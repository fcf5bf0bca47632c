/*
 * Opens MainActivity on the tab given by LeftMenuFragment.ACTION_INDEX against the shared
 * StubServer's home state, taps the check-in button, and waits for NewCheckInDialogFragment to be
 * added under its tag. It then checks the card's user name, total and day, closes the card, and
 * waits for the fragment to go. The home state is reset and seeded before login, so the server
 * answers with that seeded data.
 */
package com.quavivik.hjclass.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.LeftMenuFragment;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HomeEndpoints;
import stubserver.StubServer;

/** Checking in on the study tab shows the day's check-in card from the server; its close button closes it. */
@RunWith(RobolectricTestRunner.class)
public class NewCheckInDialogFragmentTest {
    /**
     * The rule provides open, used below to start MainActivity.
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void checkInShowsTheDaysCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.shared();
        // Removing the shared home state leaves the check-in dates below as the only ones.
        server.state.remove("home");
        HomeEndpoints.State state = HomeEndpoints.state(server);
        state.labelsSubmitted = true;
        // With one stored date, the card must show a total of 2 after checking in.
        state.checkInDates.add("2026-12-01");
        state.checkInUserName = "小王";
        AccountManager.getInstance().login(context, new UserInfo(9, "小王", "token-9"));

        // ACTION_SWITCHING with LeftMenuFragment.ACTION_INDEX selects the tab that holds the
        // check-in button.
        final MainActivity main = screens.open(MainActivity.class, new Intent(context, MainActivity.class)
                .putExtra(MainActivity.ACTION_SWITCHING, LeftMenuFragment.ACTION_INDEX)).get();
        main.findViewById(R.id.rl_check_in_btn).performClick();
        // The dialog is added asynchronously, so the test polls the fragment manager by tag.
        StudyFragmentTest.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(NewCheckInDialogFragment.TAG) != null);

        NewCheckInDialogFragment card = (NewCheckInDialogFragment) main.getSupportFragmentManager().findFragmentByTag(NewCheckInDialogFragment.TAG);
        assertEquals("小王", ((TextView) card.getView().findViewById(R.id.tv_username)).getText().toString());
        assertEquals("2", ((TextView) card.getView().findViewById(R.id.tv_totalgot)).getText().toString());
        // tv_day must equal today's day of the month by the clock the test runs on.
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)),
                ((TextView) card.getView().findViewById(R.id.tv_day)).getText().toString());

        card.getView().findViewById(R.id.close_btn).performClick();
        // Closing also removes the fragment asynchronously; the assertNull below makes the end
        // condition an explicit failure point.
        StudyFragmentTest.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(NewCheckInDialogFragment.TAG) == null);
        Fragment gone = main.getSupportFragmentManager().findFragmentByTag(NewCheckInDialogFragment.TAG);
        assertNull(gone);
    }
}
