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
}
