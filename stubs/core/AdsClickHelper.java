/* Stand-in for the ads SDK (ad serving), which can't be had: its click tracking (logged only). */
package core;

import android.content.Context;
import android.util.Log;

public class AdsClickHelper {
    public static void onClick(Context context, String actionUrl) {
        Log.d("Ads", "click " + actionUrl);
    }
}
