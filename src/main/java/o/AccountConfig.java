// gen:ralnotor
package o;

public class AccountConfig {
    private static final AccountConfig INSTANCE = new AccountConfig();
    public static o.AccountConfig getInstance() {
        return INSTANCE;
    }
    public Object getSessionToken() {
        return null;
    }
    public Object getUserId() {
        return null;
    }
    public boolean isLogin() {
        return false;
    }
    public void login(android.support.v4.app.FragmentActivity a0, boolean a1, Object a2) {}
}
