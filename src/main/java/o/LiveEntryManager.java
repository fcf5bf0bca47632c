package o;

public class LiveEntryManager {
    private static final LiveEntryManager INSTANCE = new LiveEntryManager();
    public static o.LiveEntryManager getInstance() {
        return INSTANCE;
    }
    public void reset() {}
}
