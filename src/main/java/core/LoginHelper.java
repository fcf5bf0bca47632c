package core;

import android.content.Context;
import android.widget.Toast;

import com.quavivik.ocs.player.R;

/** Tells a learner who may not go on that signing in is needed. */
public final class LoginHelper {
    private LoginHelper() {
    }

    public static void showLoginTip(Context context) {
        Toast.makeText(context.getApplicationContext(), R.string.ocs_login_tip, Toast.LENGTH_SHORT).show();
    }

    /** The sign-in flow's callbacks: signed in, or asked whether the flow may go on. */
    public interface LoginCallback {
        void onLoginSuccess();

        void onCheckLogin(LoginResult loginResult);
    }

    /** The sign-in flow waiting on its caller: proceed() lets it go on. */
    public static final class LoginResult {
        private final Runnable next;

        public LoginResult(Runnable next) {
            this.next = next;
        }

        public void proceed() {
            if (next != null) {
                next.run();
            }
        }
    }
}
