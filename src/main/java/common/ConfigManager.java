package common;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    public static common.ConfigManager getInstance() {
        return INSTANCE;
    }
    public Object getUserId() {
        return null;
    }
}
