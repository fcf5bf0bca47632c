/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class UserManager {
    public com.quavivik.ralnotor.model.business.UserInfoVo getUserInfo(int a0) {
        return null;
    }
    public Object isFriend(int a0, java.lang.Object a1) {
        return null;
    }
}
