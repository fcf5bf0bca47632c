// gen:ralnotor
package o;

public class efy {
    public static Object ʾ(java.lang.Iterable a0) {
        return null;
    }
    public static Object ˊ() {
        return null;
    }
}
