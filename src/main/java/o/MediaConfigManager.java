package o;

public class MediaConfigManager {
    private static final MediaConfigManager INSTANCE = new MediaConfigManager();
    public int getCustomMode() {
        return 0;
    }
    public static o.MediaConfigManager getInstance() {
        return INSTANCE;
    }
    public int getUserId() {
        return 0;
    }
    public boolean isCustomConfig() {
        return false;
    }
}
