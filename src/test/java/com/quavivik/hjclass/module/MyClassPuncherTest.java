/*
 * Checks that the punch button of the my-class header records today's punch and that its dialog
 * shows the result. Each test logs a user in through the shared AccountManager and inserts a class
 * row for that user through the content resolver. It then builds a MyClassPuncher, clicks the
 * header button, and pumps the main looper while the stub server answers. The first test checks
 * the listener result, the server's punch count and the PunchCache entry. The second reads the
 * cached punch JSON and checks that the dialog's ones clock and light match it.
 */
package com.quavivik.hjclass.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.MainPunchEntity;
import com.quavivik.hjclass.widgets.FlipClockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import common.ClassUris;
import common.PunchCache;
import stubserver.HjdataEndpoints;
import stubserver.StubServer;

/** The punch button of the my-class header: a signed-up class lets the user punch (check in) for today. */
@RunWith(RobolectricTestRunner.class)
public class MyClassPuncherTest {

    /**
     * Logging out after each test stops the account held by AccountManager.getInstance() from
     * carrying into the next test.
     */
    @After
    public void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void punchingRecordsTodaysTaskCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // User id 7 is also the row's user_id and, as the string "7", the PunchCache key read at
        // the end.
        AccountManager.getInstance().login(activity, new UserInfo(7, "学生", "t"));
        ContentValues myClass = new ContentValues();
        myClass.put("class_id", 3);
        myClass.put("user_id", 7);
        myClass.put("class_kind", 1);
        myClass.put("signup_status", 2);
        activity.getContentResolver().insert(ClassUris.CONTENT_URI, myClass);
        // The count is read before the click because the stub server is shared across tests, so
        // the final assertion checks for exactly one added punch whatever earlier tests did.
        int before = HjdataEndpoints.punches(StubServer.shared());

        MyClassPuncher puncher = new MyClassPuncher(activity, null);
        final List<Integer> results = new ArrayList<>();
        puncher.setPunchStatusListener(new MyClassPuncher.PunchStatusListener() {
            @Override
            public void onPunchResult(int result) {
                results.add(result);
            }
        });
        // Both tests call reinitPunchButton before clicking header_mid_ib_0, and they keep that
        // order.
        puncher.reinitPunchButton();
        puncher.findViewById(R.id.header_mid_ib_0).performClick();
        // The poll runs up to 50 rounds of a 100 ms sleep plus a main-looper idle, about 5
        // seconds. The sleep gives background work time, and the idle runs the main-thread
        // callbacks that deliver the result. It stops early once a result arrives and never fails
        // on its own; a timeout shows up as the size assertion below failing.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the dialog's light moves onto today's card
        // Exactly one result is expected for one click.
        assertEquals(1, results.size());
        assertEquals(MyClassPuncher.PunchStatusListener.STATUS_SUCCESS, (int) results.get(0));
        assertEquals(before + 1, HjdataEndpoints.punches(StubServer.shared()));
        assertNotNull(PunchCache.getInstance().getPunchData("7"));
    }

    /**
     * Two users in turn (signed out between) punch from the header: the dialog's ones clock flips to
     * the user's streak, and the light sits on today's card.
     */
    @Test
    public void theDialogFlipsToTheStreakAndLightsTodaysCard() throws Exception {
        // The index into this array is the position of the is_today card in task_card_details, so
        // a position above 8 would throw ArrayIndexOutOfBoundsException.
        int[] days = {R.id.puncher_day_1, R.id.puncher_day_2, R.id.puncher_day_3, R.id.puncher_day_4, R.id.puncher_day_5,
                R.id.puncher_day_6, R.id.puncher_day_7, R.id.puncher_day_8, R.id.puncher_day_9};
        // Each user id has its own class row and its own cache key, so the second pass cannot pass
        // on data cached for the first. The logout at the top of the loop ends the previous user's
        // session.
        for (long user : new long[]{4721, 4722}) {
            AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AccountManager.getInstance().login(activity, new UserInfo(user, "学生", "t" + user));
            ContentValues myClass = new ContentValues();
            myClass.put("class_id", 3);
            myClass.put("user_id", user);
            myClass.put("class_kind", 1);
            myClass.put("signup_status", 2);
            activity.getContentResolver().insert(ClassUris.CONTENT_URI, myClass);

            MyClassPuncher puncher = new MyClassPuncher(activity, null);
            puncher.reinitPunchButton();
            puncher.findViewById(R.id.header_mid_ib_0).performClick();
            // No listener is set here, so the wait ends when this user's punch data appears in
            // PunchCache.
            for (int i = 0; i < 50 && PunchCache.getInstance().getPunchData("" + user) == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the light moves (200 ms), the ones clock flips (500 + 300 ms)

            Dialog dialog = ShadowDialog.getLatestDialog();
            // The expected values come from the cached JSON, parsed with Gson into
            // MainPunchEntity, so the dialog is compared with whatever the server returned.
            MainPunchEntity.TaskCardInfo card = new Gson().fromJson(PunchCache.getInstance().getPunchData("" + user),
                    MainPunchEntity.class).content.task_card_info;
            FlipClockView ones = (FlipClockView) dialog.findViewById(R.id.puncherFlipClock4);
            assertTrue(ones.isShown());
            // The expected ones digit is the last character of continuous_num: for "12" it is "2",
            // which puncherFlipClock4 must show.
            assertEquals(card.continuous_num.substring(card.continuous_num.length() - 1),
                    ((TextView) ones.getCurrentView()).getText().toString());
            // The scan takes the first detail marked is_today. If none is marked, get throws
            // IndexOutOfBoundsException.
            int today = 0;
            while (!card.task_card_details.get(today).is_today) {
                today++;
            }
            // Centres are compared rather than bounds because the light and the card can differ in
            // size; equal centres mean the light sits over today's card.
            assertEquals(centre(dialog.findViewById(days[today])), centre(dialog.findViewById(R.id.puncherDayAnim)));
            // The dialog is dismissed before the next user's pass opens another.
            dialog.dismiss();
        }
    }

    /**
     * Adds half the width and height to the window position of the view's top-left corner, using
     * integer division. A 60×30 view at (100, 40) gives "130,55".
     */
    public static String centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return (at[0] + view.getWidth() / 2) + "," + (at[1] + view.getHeight() / 2);
    }
}
