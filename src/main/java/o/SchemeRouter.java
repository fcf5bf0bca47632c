package o;

public class SchemeRouter {
    private static final SchemeRouter INSTANCE = new SchemeRouter();
    public static o.SchemeRouter getInstance() {
        return INSTANCE;
    }
    public void route(android.support.v4.app.FragmentActivity a0, java.lang.String a1, boolean a2, boolean a3) {}
}
