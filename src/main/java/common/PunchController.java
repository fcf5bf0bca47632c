package common;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

/** The punch card of the classic class home: PunchCardHelper under the names the class home calls. */
public class PunchController extends PunchCardHelper {

    public PunchController(Activity activity, View panel, View icon, Button punchButton, TextView prompt,
                           String classId, String source, boolean graduated, AsyncHttpResponseHandler handler) {
        super(activity, panel, icon, punchButton, prompt, classId, source, graduated, handler);
    }

    public void resetDaily() {
        onNewDay();
    }

    /** isCanCard: the class may be punched (not 0); punched today (maybe on another device), the card shows today's count, at least one. */
    public void showPunchCard(int isCanCard) {
        showPunchButton();
        if (!DailyResetHandler.isPunchAvailable(activity, classId)) {
            updateCardCount(Math.max(1, DailyResetHandler.getPunchCount(activity)), "");
        }
    }

    public void hidePunchCard() {
        hidePunchButton();
    }

    /** The punch went through: it is recorded, and the card shows today's count. */
    public void resetPunchView() {
        showAnimation();
        DailyResetHandler.recordPunch(activity, classId);
        updateCardCount(DailyResetHandler.getPunchCount(activity), "");
    }

    public void showPunchPoints(String points) {
        showPrompt(points);
    }
}
