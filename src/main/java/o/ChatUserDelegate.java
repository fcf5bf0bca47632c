package o;

public class ChatUserDelegate {
    public o.ChatUserInfo getUserInfo(java.lang.String a0) {
        return null;
    }
    public Object requestUserInfo(java.util.List<java.lang.String> a0, o.UserInfoCallback a1) {
        return null;
    }
}
