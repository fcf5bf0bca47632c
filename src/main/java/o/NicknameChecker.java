package o;

import java.util.regex.Pattern;

/** The kid's nickname rule: 1 to 12 letters, digits or Chinese characters. */
public final class NicknameChecker {
    private static final Pattern NICKNAME = Pattern.compile("[\\p{L}\\p{N}\\u4e00-\\u9fa5]{1,12}");

    private NicknameChecker() {
    }

    public static boolean isValid(String nickname) {
        return nickname != null && NICKNAME.matcher(nickname).matches();
    }
}
