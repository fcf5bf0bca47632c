/*
 * Stand-in for the native live-class kit's authorisation hook (the kit is not rebuilt): the app
 * implements it to hand the kit a sign-in token.
 */
package common;

import android.content.Context;

public interface AuthorizeShell {

    void authorize(Context context, Callback callback);

    interface Callback {
        void onSuccess(Context context, LoginToken token);

        void onFail(Context context);
    }
}
