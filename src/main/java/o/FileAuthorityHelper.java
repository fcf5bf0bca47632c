// gen:ralnotor
package o;

public class FileAuthorityHelper {
    public static Object getAuthority(Object a0) {
        return null;
    }
}
