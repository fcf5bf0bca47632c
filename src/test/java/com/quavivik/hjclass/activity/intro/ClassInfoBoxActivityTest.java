/*
 * Checks the sign-up box for an experience class against the stub class-home endpoints. With class
 * "81" seeded at a price of 0, the box shows the name and lesson count and offers "免费开通". Tapping
 * buy opens the class on the server and turns the button into a disabled "已开通". Without a class id
 * the box finishes right after start-up.
 */
package com.quavivik.hjclass.activity.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import o.AccountManager2;
import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassInfoBoxActivityTest {

    /**
     * Polls up to 10 s, running main-looper tasks before each check and sleeping 20 ms between
     * checks, then throws AssertionError "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The sign-up box of an experience class: it shows the class, and 免费开通 opens it on the server. */
    @Test
    public void opensTheExperienceClass() throws Exception {
        StubServer server = StubServer.shared();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("class_name", "韩语发音体验班");
        d.put("total_lesson_num", 5);
        // A current price of 0 on an experience box, marked by isExperience true, gives the free
        // "免费开通" label checked below.
        d.put("class_now_price", 0);
        d.put("class_origin_price", 99);
        ClasshomeEndpoints.putClassDetail(server, "81", d);

        Intent it = new Intent(RuntimeEnvironment.getApplication(), ClassInfoBoxActivity.class);
        it.putExtra("class_id", "81");
        it.putExtra("isExperience", true);
        final ClassInfoBoxActivity a = Robolectric.buildActivity(ClassInfoBoxActivity.class, it).setup().get();
        final TextView name = (TextView) a.findViewById(R.id.class_name);
        // The name is filled only after the detail request returns, so it is the signal that
        // loading ended.
        waitFor(() -> "韩语发音体验班".equals(name.getText().toString()));
        assertEquals("共5节课", ((TextView) a.findViewById(R.id.lesson_num)).getText().toString());

        final TextView buy = (TextView) a.findViewById(R.id.buy_text);
        assertEquals("免费开通", buy.getText().toString());
        a.findViewById(R.id.buy_now).performClick();
        // The label changes only after the open request has finished, so the wait covers the
        // server round trip.
        waitFor(() -> "已开通".equals(buy.getText().toString()));
        assertFalse(buy.isEnabled());
        // The stub server records an opened class as the user id, a colon and the class id, for
        // example "<userId>:81".
        assertTrue(ClasshomeEndpoints.openedClasses(server).contains(AccountManager2.getUserId() + ":81"));
    }

    /** Without a class id the box closes at once. */
    @Test
    public void closesWithoutAClassId() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ClassInfoBoxActivity.class);
        ClassInfoBoxActivity a = Robolectric.buildActivity(ClassInfoBoxActivity.class, it).setup().get();
        // The intent has no extras at all, and the box is already finishing once setup() returns.
        assertTrue(a.isFinishing());
    }
}
