package o;

/** A chat sender as a host's user source gives it: the picture's address. */
public class ChatUserInfo {
    private final String avatarUrl;

    public ChatUserInfo(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
