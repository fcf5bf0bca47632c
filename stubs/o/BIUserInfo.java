/* Stand-in for the BI SDK's user binding (analytics SDK, which can't be had): kept in memory. */
package o;

public class BIUserInfo {
    private static volatile String sUserID;
    private static volatile String sLoginType;

    public static void setUserID(String userID) {
        sUserID = userID;
    }

    public static void setLoginType(String loginType) {
        sLoginType = loginType;
    }
}
