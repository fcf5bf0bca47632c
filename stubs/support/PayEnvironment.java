/* Stand-in for the pay company's pay SDK core (a billing service), which can't be had: the app context it runs in. */
package support;

import android.content.Context;

public final class PayEnvironment {
    private static final PayEnvironment INSTANCE = new PayEnvironment();

    public static PayEnvironment getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return com.quavivik.hjclass.MainApplication.getContext();
    }
}
