// gen:ralnotor
package common;

public class NetworkUtils {
    public static boolean isConnected(Object a0) {
        return false;
    }
    public static boolean isWifi(Object a0) {
        return false;
    }
}
