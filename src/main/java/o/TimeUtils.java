// gen:ralnotor
package o;

public class TimeUtils {
    public static Object currentTime() {
        return null;
    }
}
