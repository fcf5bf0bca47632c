// gen:ralnotor
package o;

public class epc {
    public static void ˏ() {}
    public static void ᐝ(android.content.Context a0, java.lang.String a1) {}
    public static void ᐝ(Object a0, java.lang.String a1) {}
    public static void ᐝ(java.lang.String a0, java.lang.String a1) {}
}
