// gen:ralnotor
package o;

public class AccountSessionManager {
    private static final AccountSessionManager INSTANCE = new AccountSessionManager();
    public static o.AccountSessionManager getInstance() {
        return INSTANCE;
    }
    public void logout(java.lang.Object a0) {}
}
