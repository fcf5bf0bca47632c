package shared;

import android.content.Context;

import com.quavivik.hjclass.MainApplication;

/** Whose small-bulbs (activity icon) state is shown: the signed-in user's name, kept in preferences. */
public final class BulbsManager {

    private static final BulbsManager INSTANCE = new BulbsManager();

    private BulbsManager() {
    }

    public static BulbsManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentClass(String userName) {
        MainApplication.getContext().getSharedPreferences("bulbs", Context.MODE_PRIVATE).edit()
                .putString("current_user", userName).apply();
    }
}
