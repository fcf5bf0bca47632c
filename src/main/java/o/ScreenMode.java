// gen:ralnotor
package o;

public class ScreenMode {
    public static float dp2px(float a0) {
        return 0f;
    }
}
