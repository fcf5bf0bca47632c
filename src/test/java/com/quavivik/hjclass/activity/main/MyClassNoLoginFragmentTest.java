/*
 * Drives the signed-out my-classes page end to end against the shared stub server. One prompted
 * class is stored there, and MainActivity is opened straight onto that page. The test checks the
 * first prompt slot, the intro it opens and the sign-in button. It then opens the sign-in screen
 * from the intent the button started, enters a name and confirms. The same MainActivity is
 * expected to have swapped its content for the signed-in my-classes fragment while keeping page
 * position 2.
 */
package com.quavivik.hjclass.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.app.LoginActivity;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassIntroActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.HjdataEndpoints;
import stubserver.StubServer;

/** Page 1, my classes before signing in: the prompted classes open their intro; the button signs in, then my classes show. */
@RunWith(RobolectricTestRunner.class)
public class MyClassNoLoginFragmentTest {
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void promptedClassOpensItsIntroAndTheButtonSignsIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // LinkedHashMap keeps the fields in insertion order. The row's class_id and class_key are
        // what the intro intent must carry later, and class_short_name is the title the slot is
        // expected to show.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("class_id", "301");
        row.put("class_name", "日语入门班");
        row.put("class_short_name", "日语入门");
        row.put("class_now_price", "99");
        row.put("class_origin_price", "199");
        row.put("class_key", "jp301");
        HjdataEndpoints.putPromptClass(StubServer.shared(), row);

        // ACTION_SWITCHING picks the page MainActivity shows first; the test relies on it landing
        // on the signed-out fragment at position 2.
        MainActivity main = screens.open(MainActivity.class, new Intent(context, MainActivity.class)
                .putExtra(MainActivity.ACTION_SWITCHING, LeftMenuFragment.ACTION_NOT_LOGIN_MY_CLASS_PAGE)).get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MyClassNoLoginFragment);
        assertEquals(2, main.getShowPagePos());

        final ViewGroup slots = main.findViewById(R.id.prompt_lesson_ll);
        // The first child of the first slot group is taken as the prompted class row. Its title is
        // checked through waitFor before the click, so the click lands on a row already showing
        // the stored class.
        final View first = ((ViewGroup) slots.getChildAt(0)).getChildAt(0);
        StudyFragmentTest.waitFor(() -> "日语入门".equals(((TextView) first.findViewById(R.id.row_title_tv)).getText().toString()));
        first.performClick();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("301", intro.getStringExtra("class_id"));
        assertEquals("jp301", intro.getStringExtra("class_key"));

        main.findViewById(R.id.login_bt).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Signing in (the account SDK's sign-in broadcast) turns the page into my classes.
        LoginActivity signIn = screens.open(LoginActivity.class, login).get();
        ((EditText) signIn.findViewById(android.R.id.edit)).setText("小林");
        signIn.findViewById(android.R.id.button1).performClick();
        // Idling the main looper runs the work that signing in posted, so the fragment swap has
        // happened before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MyClassFragment);
        assertEquals(2, main.getShowPagePos());
    }
}
