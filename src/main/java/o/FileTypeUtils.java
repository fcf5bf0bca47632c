package o;

public class FileTypeUtils {
    public static Object getExtension(java.lang.String a0) {
        return null;
    }
    public static boolean isDocument(java.lang.String a0) {
        return false;
    }
    public static boolean isImage(java.lang.String a0) {
        return false;
    }
}
