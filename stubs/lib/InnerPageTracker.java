/* Stand-in for the ads SDK (ad serving), which can't be had: its show/click/close tracking (logged only). */
package lib;

import android.content.Context;
import android.util.Log;

public class InnerPageTracker {
    public static void trackShow(Context context, AdsEntity entity, AdsItem item) {
        Log.d("Ads", "show " + item.getImageUrl());
    }

    public static void trackClick(Context context, AdsEntity entity, AdsItem item) {
        Log.d("Ads", "click " + item.getImageUrl());
    }

    public static void trackClose(Context context, AdsEntity entity, AdsItem item) {
        Log.d("Ads", "close " + item.getImageUrl());
    }
}
