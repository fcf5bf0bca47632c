/* Stand-in for the ads SDK (ad serving), which can't be had: its splash show/skip/click tracking (logged only). */
package lib;

import android.content.Context;
import android.util.Log;

public class SplashTracker {
    public static void trackShow(Context context, AdsEntity entity, AdsItem item) {
        Log.d("Ads", "splash show " + item.getImageUrl());
    }

    public static void trackSkip(Context context, AdsEntity entity, AdsItem item) {
        Log.d("Ads", "splash skip " + item.getImageUrl());
    }

    public static void trackClick(Context context, AdsEntity entity, AdsItem item) {
        Log.d("Ads", "splash click " + item.getImageUrl());
    }
}
