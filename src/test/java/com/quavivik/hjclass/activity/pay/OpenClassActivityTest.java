/*
 * Tests the page for opening a class with coins. The page reads the class named by the class_id
 * extra and the user's coin balance from local content-provider tables, then shows the name,
 * lesson count, valid-until date, price and balance. Tests insert rows through putClassAndBalance,
 * or insert the class alone, before building the activity. Further cases restore the page from
 * saved state, ask for a class id with no row, and use a user with no balance row.
 */
package com.quavivik.hjclass.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import common.ClassProviderUris;
import common.UserHelper;

/** Opening a class with coins shows the class from the local table, its price and the user's coin balance. */
@RunWith(RobolectricTestRunner.class)
public class OpenClassActivityTest {

    private static String text(OpenClassActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A class in the local class table and the signed-in user's coin balance. */
    private static Context putClassAndBalance(int classId, String name, String price, int lessons, String validDays, String coins) {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues cls = new ContentValues();
        cls.put("class_id", classId);
        cls.put("class_short_name", name);
        cls.put("class_now_price", price);
        cls.put("total_lesson_num", lessons);
        cls.put("class_valid_date", validDays);
        context.getContentResolver().insert(ClassProviderUris.CLASS_URI, cls);
        ContentValues user = new ContentValues();
        // Keys the balance to whichever user UserHelper reports as current.
        user.put("user_id", UserHelper.getUserId(context));
        user.put("hj_currency", coins);
        context.getContentResolver().insert(ClassProviderUris.USER_URI, user);
        return context;
    }

    @Test
    public void showsTheClassPriceAndTheBalance() {
        Context context = putClassAndBalance(9, "日语初级", "199", 30, "365", "500");

        OpenClassActivity page = Robolectric.buildActivity(OpenClassActivity.class,
                new Intent(context, OpenClassActivity.class).putExtra("class_id", "9")).setup().get();
        assertEquals("日语初级", text(page, R.id.title_tv));
        // The total lesson count, 30, is shown as plain text.
        assertEquals("30", text(page, R.id.class_prompt_tv_1));
        // The expected end date is today plus the 365 valid days, formatted as yyyy.MM.dd; a class
        // valid for 30 days would show today plus 30.
        Calendar until = Calendar.getInstance();
        until.add(Calendar.DAY_OF_MONTH, 365);
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(until.getTime()), text(page, R.id.class_prompt_tv_2));
        assertEquals("199", text(page, R.id.price_tv));
        assertEquals("500", text(page, R.id.price_left_tv));
    }

    /** After the system restores the page from its saved state, the restored class page shows, and only it. */
    @Test
    public void showsTheClassOnceAfterTheProcessIsRestored() {
        Context context = putClassAndBalance(10, "韩语入门", "99", 12, "30", "20");
        Intent intent = new Intent(context, OpenClassActivity.class).putExtra("class_id", "10");
        ActivityController<OpenClassActivity> first = Robolectric.buildActivity(OpenClassActivity.class, intent).setup();
        Bundle state = new Bundle();
        // Saves the first page's state and then tears that page down, as the system does before
        // the process goes away.
        first.saveInstanceState(state).pause().stop().destroy();

        // Builds a new page from the saved bundle. A single fragment in total shows that the page
        // did not add a second fragment on top of the restored one.
        OpenClassActivity page = Robolectric.buildActivity(OpenClassActivity.class, intent).setup(state).get();
        assertEquals("韩语入门", text(page, R.id.title_tv));
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
    }

    /** A class that is not in the local table closes the page. */
    @Test
    public void aClassNotKeptHereClosesThePage() {
        Context context = putClassAndBalance(11, "法语入门", "59", 10, "30", "80");
        // Only class 11 exists in the table, so asking for 12 makes the page finish.
        OpenClassActivity page = Robolectric.buildActivity(OpenClassActivity.class,
                new Intent(context, OpenClassActivity.class).putExtra("class_id", "12")).setup().get();
        assertTrue(page.isFinishing());
    }

    /** A user with no balance kept here sees the class with an empty balance. */
    @Test
    public void showsTheClassWhenNoBalanceIsKept() {
        // Inserts the class but no user row, so the page has no balance to read.
        Context context = RuntimeEnvironment.getApplication();
        ContentValues cls = new ContentValues();
        cls.put("class_id", 13);
        cls.put("class_short_name", "德语入门");
        cls.put("class_now_price", "79");
        cls.put("total_lesson_num", 8);
        cls.put("class_valid_date", "30");
        context.getContentResolver().insert(ClassProviderUris.CLASS_URI, cls);

        OpenClassActivity page = Robolectric.buildActivity(OpenClassActivity.class,
                new Intent(context, OpenClassActivity.class).putExtra("class_id", "13")).setup().get();
        assertEquals("德语入门", text(page, R.id.title_tv));
        assertEquals("79", text(page, R.id.price_tv));
        // The missing balance shows as empty text, not as zero.
        assertEquals("", text(page, R.id.price_left_tv));
    }
}
