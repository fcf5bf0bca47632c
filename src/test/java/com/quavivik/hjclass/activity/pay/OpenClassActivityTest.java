package com.quavivik.hjclass.activity.pay;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void showsTheClassPriceAndTheBalance() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues cls = new ContentValues();
        cls.put("class_id", 9);
        cls.put("class_short_name", "日语初级");
        cls.put("class_now_price", "199");
        cls.put("total_lesson_num", 30);
        cls.put("class_valid_date", "365");
        context.getContentResolver().insert(ClassProviderUris.CLASS_URI, cls);
        ContentValues user = new ContentValues();
        user.put("user_id", UserHelper.getUserId(context));
        user.put("hj_currency", "500");
        context.getContentResolver().insert(ClassProviderUris.USER_URI, user);

        OpenClassActivity page = Robolectric.buildActivity(OpenClassActivity.class,
                new Intent(context, OpenClassActivity.class).putExtra("class_id", "9")).setup().get();
        assertEquals("日语初级", text(page, R.id.title_tv));
        assertEquals("30", text(page, R.id.class_prompt_tv_1));
        Calendar until = Calendar.getInstance();
        until.add(Calendar.DAY_OF_MONTH, 365);
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(until.getTime()), text(page, R.id.class_prompt_tv_2));
        assertEquals("199", text(page, R.id.price_tv));
        assertEquals("500", text(page, R.id.price_left_tv));
    }
}
