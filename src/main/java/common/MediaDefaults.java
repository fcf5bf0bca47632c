package common;

public class MediaDefaults {
    private static final MediaDefaults INSTANCE = new MediaDefaults();
    public int getDefaultMode() {
        return 0;
    }
    public static common.MediaDefaults getInstance() {
        return INSTANCE;
    }
}
