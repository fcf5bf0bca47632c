package o;

public class NetworkUtil {
    public static boolean isNetworkAvailable(Object a0) {
        return false;
    }
}
