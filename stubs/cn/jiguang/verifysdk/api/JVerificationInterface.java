/* Stand-in for the JVerify one-key login SDK (carrier number verification), which can't be had: there is no carrier service here, so init fails, verification is never enabled and a login
 * attempt answers "not available" (code 6001). */
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(8004, "one-key login is not available");
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        listener.onResult(7001, "one-key login is not available");
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        listener.onResult(6001, "one-key login is not available", null);
    }

    public static void dismissLoginAuthActivity() {
    }

    public static void clearPreLoginCache() {
    }
}
