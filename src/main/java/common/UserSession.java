package common;

/** The signed-in user as the class screens were opened with: token, id and name. */
public final class UserSession {
    private static final UserSession INSTANCE = new UserSession();
    private String token;
    private String userId;
    private String userName;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
