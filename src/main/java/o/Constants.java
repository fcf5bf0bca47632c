package o;

import com.quavivik.hjclass.MainApplication;

/** The app's identity where the live room tells other services where a user comes from. */
public final class Constants {
    /** The source of the live room's requests: this app (its package) from a group's live. */
    public static final Config config = new Config();

    private Constants() {
    }

    public static final class Config {
        public String getSourceId() {
            return MainApplication.getContext().getPackageName();
        }

        public String getSourceType() {
            return "group_live";
        }
    }
}
