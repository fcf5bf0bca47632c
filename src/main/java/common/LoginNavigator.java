/*
 * Hands the given context straight to HJAccountSDK.startLogin, with no check and nothing kept.
 */
package common;

import android.content.Context;

import com.quavivik.account.HJAccountSDK;

/** Opens the sign-in screen. */
public class LoginNavigator {

    public static void openLogin(Context context) {
        HJAccountSDK.startLogin(context);
    }
}
