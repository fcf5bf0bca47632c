// gen:ralnotor
package o;

public class DensityUtils {
    public static Object dip2px(android.content.Context a0, float a1) {
        return null;
    }
    public static Object dp2px(android.content.Context a0, int a1) {
        return null;
    }
    public static int dpToPx(android.content.Context a0, float a1) {
        return 0;
    }
    public static int getScreenWidth(Object a0) {
        return 0;
    }
}
