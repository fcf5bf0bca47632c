/*
 * Returns the application context that MainApplication holds, for code that has none of its own.
 */
package o;

import android.content.Context;

import com.quavivik.hjclass.MainApplication;

/** The application context. */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context getContext() {
        return MainApplication.getContext();
    }
}
