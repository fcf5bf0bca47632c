/* Stand-in for the BI SDK's service starter for restricted processes (analytics SDK, which can't be had): starts the service from the initialized context. */
package o;

import android.content.Intent;

public class BIServiceCompat {
    private static final BIServiceCompat INSTANCE = new BIServiceCompat();
    private boolean mCompatMode;

    public static BIServiceCompat getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public boolean isCompatMode() {
        return mCompatMode;
    }

    public void setCompatMode(boolean compatMode) {
        mCompatMode = compatMode;
    }

    public void startService(Intent intent) {
        BIInitializer.getInstance().getContext().startService(intent);
    }
}
