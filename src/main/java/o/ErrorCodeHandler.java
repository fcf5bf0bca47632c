package o;

public class ErrorCodeHandler {
    public static void handle(android.content.Context a0, java.lang.Integer a1) {}
}
