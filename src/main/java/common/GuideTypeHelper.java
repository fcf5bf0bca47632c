package common;

import android.content.Context;
import android.preference.PreferenceManager;

/** Which first-run guide the user was shown, kept in the default preferences. */
public class GuideTypeHelper {

    public static final String KEY = "user_guide_type";

    public static int getGuideType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, 0);
    }
}
