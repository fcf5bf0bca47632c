package o;

public class TimeUtils {
    public static long currentTime() {
        return 0L;
    }
}
