package o;

public class EmojiHelper {
    public boolean containsEmoji(java.lang.String a0) {
        return false;
    }
    public static java.util.ArrayList<com.quavivik.ralnotor.business.message.vo.ChatEmojiVO> getCcEmojis() {
        return null;
    }
    public static android.text.SpannableString getEmojiSpan(android.content.Context a0, java.lang.Object a1) {
        return null;
    }
    public static java.util.ArrayList<com.quavivik.ralnotor.business.message.vo.ChatEmojiVO> getHhEmojis() {
        return null;
    }
    public static java.util.ArrayList<com.quavivik.ralnotor.business.message.vo.ChatEmojiVO> getZzEmojis() {
        return null;
    }
    public static boolean isLongCode(java.lang.String a0) {
        return false;
    }
    public static String[] parseEmojiCount(java.lang.String a0) {
        return null;
    }
}
