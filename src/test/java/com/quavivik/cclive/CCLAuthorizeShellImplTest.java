/*
 * Runs CCLAuthorizeShellImpl.authorize against the shared stub server and collects the callback
 * result in a list. The success test signs a user in and compares the LoginToken fields with the
 * token pair the stub server recorded as issued for that user's access token. The other test, with
 * nobody signed in, expects a single failure.
 */
package com.quavivik.cclive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.icek.NativeEnumType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.AuthorizeShell;
import common.LoginToken;
import stubserver.ModulesEndpoints;
import stubserver.StubServer;

/** The signed-in user's access token is traded for a live-class token, which the kit gets as its login token. */
@RunWith(RobolectricTestRunner.class)
public class CCLAuthorizeShellImplTest {

    /**
     * Each callback appends here: the LoginToken on success, the string "fail" on failure; JUnit
     * makes a fresh instance per test, so the list starts empty.
     */
    private final List<Object> seen = new ArrayList<>();

    private void authorize(Context app) throws InterruptedException {
        new CCLAuthorizeShellImpl().authorize(app, new AuthorizeShell.Callback() {
            @Override
            public void onSuccess(Context context, LoginToken token) {
                seen.add(token);
            }

            @Override
            public void onFail(Context context) {
                seen.add("fail");
            }
        });
        // Waits up to 200 rounds of 20 ms for either callback, idling the main looper so a posted
        // callback can run.
        for (int i = 0; i < 200 && seen.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void signedInUserGetsTheIssuedToken() throws InterruptedException {
        StubServer server = StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.instance().login(app, new UserInfo(7, "xiaoming", "acc-7"));
        authorize(app);
        LoginToken token = (LoginToken) seen.get(0);
        // ccTokens maps each user access token to the data issued for it, so looking up the
        // current user's token picks this login's pair.
        Map<?, ?> issued = (Map<?, ?>) ModulesEndpoints.ccTokens(server).get(AccountManager.instance().getUserToken());
        assertEquals(issued.get("access_token"), token.getAccessToken());
        assertEquals(issued.get("refresh_token"), token.getRefreshToken());
        // The login type must be the numeric value of the account login type.
        assertEquals(NativeEnumType.LoginTokenFromType.LOGIN_ACCOUNT_TYPE.value(), token.getLoginType());
        // Signs out so the next test starts with nobody signed in.
        AccountManager.instance().logout(app);
    }

    @Test
    public void withoutAnAccessTokenItFails() throws InterruptedException {
        // The server is started as in the other test; with no user signed in, "fail" must be the
        // only entry.
        StubServer.shared();
        authorize(RuntimeEnvironment.getApplication());
        assertEquals("[fail]", seen.toString());
    }
}
