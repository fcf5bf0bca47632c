package o;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.quavivik.ralnotor.business.message.vo.ChatEmojiVO;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat emojis: three sets (cat "cc", tiger "hh", rabbit "zz"), each emoji written in the text as a
 * six-character code such as [cc01] and shown with its set's drawable.
 */
public final class EmojiHelper {
    private static final int SET_SIZE = 24;
    private static final Pattern CODE = Pattern.compile("\\[(cc|hh|zz)\\d\\d\\]");

    private EmojiHelper() {
    }

    private static ArrayList<ChatEmojiVO> set(String prefix) {
        ArrayList<ChatEmojiVO> list = new ArrayList<>();
        for (int i = 1; i <= SET_SIZE; i++) {
            list.add(new ChatEmojiVO(String.format("[%s%02d]", prefix, i), "live_emoji_" + prefix));
        }
        return list;
    }

    public static ArrayList<ChatEmojiVO> getCcEmojis() {
        return set("cc");
    }

    public static ArrayList<ChatEmojiVO> getHhEmojis() {
        return set("hh");
    }

    public static ArrayList<ChatEmojiVO> getZzEmojis() {
        return set("zz");
    }

    /** True when the text ends with an emoji code (six characters long). */
    public static boolean isLongCode(String textBeforeCursor) {
        if (textBeforeCursor == null || textBeforeCursor.length() < 6) {
            return false;
        }
        return CODE.matcher(textBeforeCursor.substring(textBeforeCursor.length() - 6)).matches();
    }

    public static boolean containsEmoji(String content) {
        return content != null && CODE.matcher(content).find();
    }

    /** Element 0: how many emoji codes the text holds. */
    public static String[] parseEmojiCount(String content) {
        int count = 0;
        if (content != null) {
            Matcher m = CODE.matcher(content);
            while (m.find()) {
                count++;
            }
        }
        return new String[]{String.valueOf(count)};
    }

    /** The code as text with its emoji image over it. */
    public static SpannableString getEmojiSpan(Context context, String code) {
        SpannableString ss = new SpannableString(code);
        Matcher m = CODE.matcher(code);
        if (m.matches()) {
            int res = context.getResources().getIdentifier("live_emoji_" + m.group(1), "drawable", context.getPackageName());
            if (res != 0) {
                Drawable d = context.getResources().getDrawable(res);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ss.setSpan(new ImageSpan(d), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }
}
