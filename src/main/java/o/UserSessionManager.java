package o;

/** What the study home learned about the user: the user type from the structure. */
public final class UserSessionManager {

    private static final UserSessionManager INSTANCE = new UserSessionManager();

    private String userType = "";

    private UserSessionManager() {
    }

    public static UserSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserType(String userType) {
        this.userType = userType == null ? "" : userType;
    }

    public synchronized String getUserType() {
        return userType;
    }

    /** The user status reported with analytics events: the user type. */
    public synchronized String getUserStatus() {
        return userType;
    }

    /** The user state reported with the label pages' analytics: the user type. */
    public synchronized String getUserState() {
        return userType;
    }
}
