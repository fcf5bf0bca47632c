// gen:ralnotor
package o;

public class MediaConfigManager {
    private static final MediaConfigManager INSTANCE = new MediaConfigManager();
    public Object getCustomMode() {
        return null;
    }
    public static o.MediaConfigManager getInstance() {
        return INSTANCE;
    }
    public boolean getUserId() {
        return false;
    }
    public boolean isCustomConfig() {
        return false;
    }
}
