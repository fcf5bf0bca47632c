package common;

public class AudioFileUtils {
    public static String getLocalFilePath(java.lang.String a0, android.content.Context a1) {
        return null;
    }
}
