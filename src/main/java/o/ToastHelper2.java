// gen:ralnotor
package o;

public class ToastHelper2 {
    public static void makeText(android.content.Context a0, java.lang.String a1, int a2) {}
    public static Object makeText(Object a0, java.lang.String a1, int a2) {
        return null;
    }
}
