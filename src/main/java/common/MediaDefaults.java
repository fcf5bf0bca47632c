package common;

/** The media engine's default mode when no custom media config is set (1: audio and video). */
public final class MediaDefaults {
    private static final MediaDefaults INSTANCE = new MediaDefaults();
    private static final int DEFAULT_MODE = 1;

    public static MediaDefaults getInstance() {
        return INSTANCE;
    }

    public int getDefaultMode() {
        return DEFAULT_MODE;
    }
}
