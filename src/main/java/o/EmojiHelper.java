// gen:ralnotor
package o;

public class EmojiHelper {
    public boolean containsEmoji(java.lang.String a0) {
        return false;
    }
    public static Object getCcEmojis() {
        return null;
    }
    public static android.text.SpannableString getEmojiSpan(android.content.Context a0, java.lang.Object a1) {
        return null;
    }
    public static Object getHhEmojis() {
        return null;
    }
    public static Object getZzEmojis() {
        return null;
    }
    public static boolean isLongCode(java.lang.String a0) {
        return false;
    }
    public static String[] parseEmojiCount(java.lang.String a0) {
        return null;
    }
}
