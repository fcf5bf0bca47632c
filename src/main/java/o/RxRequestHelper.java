package o;

public class RxRequestHelper {
    public static Object schedule(java.lang.Object a0) {
        return null;
    }
}
