// gen:ralnotor
package o;

public class DimenUtils {
    public static int dp2px(float a0) {
        return 0;
    }
}
