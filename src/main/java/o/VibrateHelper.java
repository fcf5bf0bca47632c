package o;

public class VibrateHelper {
    public static void vibrate(Object a0, long a1) {}
}
