/* Stand-in for the ads SDK (ad serving), which can't be had: its set-up; nothing is served, so there is nothing to set up. */
package lib;

import android.content.Context;

public class AdsSetup {
    public static void init(Context context) {
    }
}
