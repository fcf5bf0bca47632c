// gen:ralnotor
package common;

public class MediaDefaults {
    private static final MediaDefaults INSTANCE = new MediaDefaults();
    public Object getDefaultMode() {
        return null;
    }
    public static common.MediaDefaults getInstance() {
        return INSTANCE;
    }
}
