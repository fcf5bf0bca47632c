package o;

public class UserNameFormatter {
    public static java.lang.String format(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.String a3, java.lang.Object a4) {
        return null;
    }
}
