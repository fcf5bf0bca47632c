package o;

import android.app.Activity;

import common.UserHelper;

/** What a screen does when an action needs a signed-in user and nobody is: it opens the sign-in page. */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static void handleError(Activity activity) {
        UserHelper.goToLogin(activity);
    }
}
