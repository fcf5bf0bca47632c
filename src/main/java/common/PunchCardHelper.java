package common;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.quavivik.hjclass.R;

/**
 * A class's daily punch card (lesson list, class home): the punch button posts the class's punch
 * to the server, whose answer goes to the screen's handler; then the icon lights up, the button
 * shows today's count and the prompt the score won. The panel shows while the class may be
 * punched.
 */
public class PunchCardHelper {
    protected final Activity activity;
    private final View panel;
    private final View icon;
    private final Button punchButton;
    private final TextView prompt;
    protected final String classId;
    private final String source;
    /** A class of kind 2 (finished) has no punch card. */
    private final boolean vocSound;
    private final AsyncHttpResponseHandler handler;
    private final AsyncHttpClient client = new AsyncHttpClient();
    private RequestHandle request;
    private boolean started;

    public PunchCardHelper(Activity activity, View panel, View icon, Button punchButton, TextView prompt,
                           String classId, String source, boolean vocSound, AsyncHttpResponseHandler handler) {
        this.activity = activity;
        this.panel = panel;
        this.icon = icon;
        this.punchButton = punchButton;
        this.prompt = prompt;
        this.classId = classId;
        this.source = source;
        this.vocSound = vocSound;
        this.handler = handler;
        punchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                punch();
            }
        });
    }

    private void punch() {
        if (request != null && !request.isFinished()) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("class_id", classId);
        params.put("user_id", UserHelper.getUserId(activity));
        params.put("source", source);
        request = client.post(activity, ApiUrls.PUNCH_URL, params, handler);
    }

    public void showPunchButton() {
        if (vocSound) {
            return;
        }
        panel.setVisibility(View.VISIBLE);
        punchButton.setEnabled(true);
        punchButton.setText(R.string.lesson_list_punch);
    }

    public void hidePunchButton() {
        panel.setVisibility(View.GONE);
    }

    /** The punch went through: the icon lights up. */
    public void showAnimation() {
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(500);
        icon.startAnimation(in);
    }

    /** The score the punch won ("+5"). */
    public void showPrompt(String score) {
        prompt.setText(score);
        prompt.setVisibility(View.VISIBLE);
    }

    /** Today's punches, and the score of this one ("" for none). */
    public void updateCardCount(int countToday, String score) {
        punchButton.setEnabled(false);
        punchButton.setText(activity.getString(R.string.punch_count_today, countToday));
        if (score.length() == 0) {
            prompt.setVisibility(View.GONE);
        }
    }

    /** A new day: the class may be punched again. */
    public void onNewDay() {
        DailyResetHandler.markPunchable(activity, classId);
        if (started) {
            showPunchButton();
        }
    }

    public void start() {
        started = true;
    }

    /** Back on screen: the panel follows today's punch state. */
    public void resume() {
        if (DailyResetHandler.isPunchAvailable(activity, classId)) {
            showPunchButton();
        } else {
            hidePunchButton();
        }
    }

    public void stop() {
        started = false;
    }

    /** The screen is gone: a punch still on its way is dropped. */
    public void release() {
        if (request != null) {
            request.cancel(true);
        }
        client.cancelRequests(activity, true);
    }

    /** The punch sound's player is released once it has played, as each punch screen plays a new one. */
    public static void releaseWhenDone(MediaPlayer player) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }
}
