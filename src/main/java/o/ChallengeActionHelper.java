/*
 * A single shared instance holds an on/off switch for the reminder. When the switch is on, remind
 * shows a toast at most once a day for each user and challenge, by storing today's date in
 * preferences under a key built from the user id and the challenge id.
 */
package o;

import android.content.Context;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.utils.HJToast;

/** The check-in challenge reminder: once a day per challenge, when enabled. */
public final class ChallengeActionHelper {

    public static final ChallengeActionHelper INSTANCE = new ChallengeActionHelper();

    private boolean remindEnabled;

    private ChallengeActionHelper() {
    }

    public ChallengeActionHelper setRemindEnabled(boolean enabled) {
        remindEnabled = enabled;
        return this;
    }

    public void remind(String challengeId) {
        if (!remindEnabled) {
            return;
        }
        Context context = AppContextProvider.getContext();
        String key = "challenge_remind_" + AccountManager2.getUserId() + "_" + challengeId;
        AppPreferences prefs = AppPreferences.getInstance(context);
        if (DateUtils.getToday().equals(prefs.getString(key, ""))) {
            return;
        }
        // Written before the toast, so a second call on the same day finds today's date and
        // returns early.
        prefs.putString(key, DateUtils.getToday());
        HJToast.show(R.string.challenge_remind_join);
    }
}
