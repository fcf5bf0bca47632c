package o;

public class ErrorCodeHelper {
    public static String getErrorMessage(Object a0, java.lang.Integer a1) {
        return null;
    }
}
