/*
 * Feeds MyClassPunchDialog a punch week parsed from JSON with Gson and checks the coin line and
 * three of the day cards. The dialog is shown before setPunchData, and stopAnimations is called
 * after the assertions.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.MainPunchEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The punch dialog shows today's coins and each day's card: done, today, or still open. */
@RunWith(RobolectricTestRunner.class)
public class PunchDialogTest {

    /**
     * Four days: two earlier days done for 5 coins each, today done for 10, and a fourth day not
     * yet done worth 10. continuous_num is 3.
     */
    private static final String WEEK = "{\"status\":0,\"content\":{\"task_card_info\":{\"continuous_num\":\"3\","
            + "\"task_card_details\":["
            + "{\"award_xb\":\"5\",\"is_today\":false,\"is_task\":true},"
            + "{\"award_xb\":\"5\",\"is_today\":false,\"is_task\":true},"
            + "{\"award_xb\":\"10\",\"is_today\":true,\"is_task\":true},"
            + "{\"award_xb\":\"10\",\"is_today\":false,\"is_task\":false}]}}}";

    private static TextView day(MyClassPunchDialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void punchDataFillsTodaysCoinsAndTheDayCards() {
        Activity host = Robolectric.setupActivity(Activity.class);
        MyClassPunchDialog dialog = new MyClassPunchDialog(host);
        dialog.show();

        dialog.setPunchData(new Gson().fromJson(WEEK, MainPunchEntity.class));

        // The expected 10 is the award of the day marked is_today.
        assertEquals("今日获得10学币", ((TextView) dialog.findViewById(R.id.puncherXubi)).getText().toString());
        // A done day that is not today shows no text and the signin_done background.
        assertEquals("", day(dialog, R.id.puncher_day_1).getText().toString());
        assertEquals(R.drawable.signin_done, shadowOf(day(dialog, R.id.puncher_day_1).getBackground()).getCreatedFromResId());
        // Today shows its award as "+10" on the today background, while the undone fourth day
        // shows "+10" on signin_add01.
        assertEquals("+10", day(dialog, R.id.puncher_day_3).getText().toString());
        assertEquals(R.drawable.signin_add_today, shadowOf(day(dialog, R.id.puncher_day_3).getBackground()).getCreatedFromResId());
        assertEquals("+10", day(dialog, R.id.puncher_day_4).getText().toString());
        assertEquals(R.drawable.signin_add01, shadowOf(day(dialog, R.id.puncher_day_4).getBackground()).getCreatedFromResId());
        dialog.stopAnimations();
    }
}
