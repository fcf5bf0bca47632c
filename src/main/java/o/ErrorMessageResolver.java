package o;

public class ErrorMessageResolver {
    public static o.ErrorMessageResolver INSTANCE;
    public String resolve(android.content.Context a0, java.lang.String a1, int a2, java.lang.String a3) {
        return null;
    }
}
