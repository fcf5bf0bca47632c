package o;

public class ClickThrottle {
    public static boolean isFastClick() {
        return false;
    }
}
