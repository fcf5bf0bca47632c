/* Stand-in for the BI SDK's initializer (analytics SDK, which can't be had): keeps the application context. */
package o;

import android.content.Context;

public class BIInitializer {
    private static final BIInitializer INSTANCE = new BIInitializer();
    private Context mContext;

    public static BIInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }
}
