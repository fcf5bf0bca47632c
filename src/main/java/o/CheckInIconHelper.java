/*
 * Reads the date CheckInHelper stored under the current user's key and compares it with today. A
 * match hides the icon and red dot and sets the done text; otherwise both stay visible.
 */
package o;

import android.view.View;
import android.widget.TextView;

/** Shows the check-in button as done or not done for today. */
public final class CheckInIconHelper {

    public static final CheckInIconHelper INSTANCE = new CheckInIconHelper();

    private CheckInIconHelper() {
    }

    public void refresh(View icon, TextView text, View redDot) {
        String date = AppPreferences.getInstance(text.getContext()).getString(CheckInHelper.checkedInKey(), "");
        boolean done = DateUtils.getToday().equals(date);
        icon.setVisibility(done ? View.GONE : View.VISIBLE);
        redDot.setVisibility(done ? View.GONE : View.VISIBLE);
        text.setText(done ? "已签到" : "签到");
    }
}
