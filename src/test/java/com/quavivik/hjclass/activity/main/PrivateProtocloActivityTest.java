/*
 * Opens PrivateProtocloActivity through its static starter and checks its title and its
 * deactivation flow. A second test checks that an intent with no URL closes the page. The first
 * test signs a user in and replays the intent that startActivity left on a plain host activity. It
 * then answers the deactivation request both ways: a cancelled result must keep the user signed
 * in, and an OK result must sign them out.
 */
package com.quavivik.hjclass.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The privacy protocol page: shows the page under its title; a confirmed deactivation logs out. */
@RunWith(RobolectricTestRunner.class)
public class PrivateProtocloActivityTest {

    @Test
    public void confirmedDeactivationLogsTheUserOut() throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(7, "学生", "token-7"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateProtocloActivity.startActivity(caller, "http://127.0.0.1/protocol", "隐私协议", false);
        // startActivity only records the intent on the host, so the test builds the page itself
        // from that intent.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PrivateProtocloActivity page = Robolectric.buildActivity(PrivateProtocloActivity.class, intent).setup().get();

        assertEquals("隐私协议", ((TextView) page.findViewById(R.id.tv_title_protocol)).getText().toString());
        View logout = page.findViewById(R.id.tv_title_protocol_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // ButterKnife's click debouncer is shared by all screens: a click left pending by another
        // test must not swallow this one.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so setBoolean takes null as the instance. Setting it to true lets
        // the next click through.
        enabled.setBoolean(null, true);
        logout.performClick();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        // The click is expected to start a screen for a result rather than log out at once; the
        // result handed back below decides what happens.
        assertEquals(9099, request.requestCode);

        // The cancelled result is delivered first and must leave the login in place, so only
        // RESULT_OK logs the user out.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AccountManager.getInstance().isLogin());
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void noUrlClosesThePage() {
        PrivateProtocloActivity page = Robolectric.buildActivity(PrivateProtocloActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivateProtocloActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }
}
