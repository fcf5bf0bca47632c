// gen:ralnotor
package o;

public class PhotoIntentHelper {
    public static android.content.Intent createCaptureIntent(Object a0, android.net.Uri a1) {
        return null;
    }
    public static android.content.Intent createPickIntent(Object a0, int a1) {
        return null;
    }
    public static java.io.File getFileFromUri(Object a0, android.net.Uri a1) {
        return null;
    }
    public static android.net.Uri getOutputUri(Object a0) {
        return null;
    }
    public static String getPathFromUri(Object a0, android.net.Uri a1) {
        return null;
    }
}
