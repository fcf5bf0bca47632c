package o;

public class DeviceUtils {
    public static boolean isNotchScreen() {
        return false;
    }
}
