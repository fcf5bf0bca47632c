/*
 * Result of a user info look-up: failure, or a map of chat user info keyed by string.
 */
package o;

public interface UserInfoCallback {
    void onFail();
    void onSuccess(java.util.Map<String, o.ChatUserInfo> a0);
}
