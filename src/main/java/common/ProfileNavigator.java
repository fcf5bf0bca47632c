package common;

import android.content.Context;
import android.content.Intent;

import com.quavivik.account.AccountManager;
import com.quavivik.hjclass.activity.user.UserIndexActivity;

/** The user's own page from the study header: the user centre when signed in, else sign-in. */
public final class ProfileNavigator {

    private static final ProfileNavigator INSTANCE = new ProfileNavigator();

    private ProfileNavigator() {
    }

    public static ProfileNavigator getInstance() {
        return INSTANCE;
    }

    public void open(Context context) {
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            LoginNavigator.openLogin(context);
            return;
        }
        context.startActivity(new Intent(context, UserIndexActivity.class));
    }
}
