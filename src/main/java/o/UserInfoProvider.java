package o;

/** The signed-in user's id. */
public final class UserInfoProvider {

    private UserInfoProvider() {
    }

    public static String getUserId() {
        return AccountManager2.getUserId();
    }
}
