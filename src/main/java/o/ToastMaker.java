// gen:ralnotor
package o;

public class ToastMaker {
    public static void showText(android.content.Context a0, java.lang.String a1) {}
}
