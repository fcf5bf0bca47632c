package o;

import android.content.Context;

import com.quavivik.account.HJAccountSDK;

/** The login button of the visitor pages: opens the account SDK's sign-in. */
public final class LoginTracker {

    private LoginTracker() {
    }

    public static void trackLoginClick(Context context) {
        HJAccountSDK.startLogin(context);
    }

    public static void trackLogin(Context context) {
        trackLoginClick(context);
    }
}
