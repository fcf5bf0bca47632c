package o;

public class UserIdProvider {
    private static final UserIdProvider INSTANCE = new UserIdProvider();
    public static o.UserIdProvider getInstance() {
        return INSTANCE;
    }
    public java.lang.String getNickName() {
        return null;
    }
    public Object getToken() {
        return null;
    }
    public java.lang.String getUserName() {
        return null;
    }
}
