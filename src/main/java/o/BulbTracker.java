package o;

import android.content.Context;

import com.quavivik.bi.utils.BIUtils;

/** Records a tap on the small-bulbs icon. */
public class BulbTracker {

    public static void track(Context context) {
        BIUtils.onEvent(context, "small_bulbs_click");
    }
}
