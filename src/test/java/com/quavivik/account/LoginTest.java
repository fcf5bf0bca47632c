/*
 * Drives LoginActivity end to end under Robolectric. Entering a name and tapping the button signs
 * in, which the AccountManager singleton records, persists in the "hj_account" preferences under
 * "user_info" and announces to registered observers; logout reverses it, resets the user id to "0"
 * and broadcasts ACTION_LOGIN_OUT. A second test checks that an empty name leaves the screen open
 * with an error on the field.
 */
package com.quavivik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Signing in through the sign-in screen stores the user and tells the observers; logging out forgets it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Observer events in arrival order, so the final assert checks both which events came and
     * their order.
     */
    private final List<String> seen = new ArrayList<>();
    private final AccountManager.AccountObserver observer = new AccountManager.AccountObserver() {
        @Override
        public void onLogin(UserInfo userInfo) {
            seen.add("login " + userInfo.getUserName());
        }

        @Override
        public void onLogout() {
            seen.add("logout");
        }

        @Override
        public void onModifyAccount(UserInfo userInfo) {
        }
    };

    @Test
    public void signInThenOut() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.setupActivity(Activity.class);
        AccountManager.instance().registerAccountObserver(observer);
        // start only queues an intent on the host; the shadow takes that intent and buildActivity
        // runs the screen's lifecycle with it, as a real launch would.
        LoginActivity.start(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        ((EditText) login.findViewById(android.R.id.edit)).setText("xiaoming");
        login.findViewById(android.R.id.button1).performClick();

        // A successful sign-in closes the screen, sets a non-empty token and writes the name into
        // the stored user info.
        assertTrue(login.isFinishing());
        assertTrue(AccountManager.instance().isLogin());
        assertEquals("xiaoming", AccountManager.instance().getUserInfo().getUserName());
        assertFalse(AccountManager.instance().getUserToken().isEmpty());
        assertTrue(app.getSharedPreferences("hj_account", Context.MODE_PRIVATE).getString("user_info", "").contains("xiaoming"));

        AccountManager.instance().logout(host);
        // Unregistering after logout keeps the logout event recorded and stops the singleton
        // holding this test's observer into later tests.
        AccountManager.instance().unRegisterAccountObserver(observer);
        assertFalse(AccountManager.instance().isLogin());
        assertEquals("0", AccountManager.getUserId(host));
        assertEquals("[login xiaoming, logout]", seen.toString());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast the app sent must be the logout action.
        assertEquals(AccountManager.ACTION_LOGIN_OUT, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void emptyNameIsRefused() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // No name was entered, so this tap tests the empty-name path.
        login.findViewById(android.R.id.button1).performClick();
        assertFalse(login.isFinishing());
        assertNotNull(((EditText) login.findViewById(android.R.id.edit)).getError());
        assertFalse(AccountManager.instance().isLogin());
    }
}
