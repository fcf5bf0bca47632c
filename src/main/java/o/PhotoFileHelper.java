// gen:ralnotor
package o;

public class PhotoFileHelper {
    public static java.io.File getPhotoDir(Object a0) {
        return null;
    }
    public static String getPickTempDir(Object a0) {
        return null;
    }
}
