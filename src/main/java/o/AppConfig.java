package o;

import com.quavivik.hjclass.MainApplication;

/** App-wide settings of the live module. */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The small icon of the app's notifications: the app's own icon. */
    public int getSmallIconRes() {
        int icon = MainApplication.getContext().getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.stat_notify_sync;
    }
}
