package com.quavivik.supermenu.controller;

/** Word boundaries of a selection: the default look-up language and the characters that end a word. */
public class SplitController {

    /** The language looked up while none is chosen. */
    public static String DEF_LANG = "en";

    private static final String FEATURE_CHARS = " \t\n\r,.;:!?\"'()[]{}<>，。；：！？、“”‘’（）《》【】…";

    /** True for whitespace and punctuation, which are never part of a looked-up word. */
    public static boolean isFeatureChar(char c) {
        return FEATURE_CHARS.indexOf(c) >= 0;
    }

    /**
     * The word around offset, as {start, end} (end exclusive): the run of letters and digits (or of
     * CJK characters) that holds it; {offset, offset} when offset is on a space or a mark.
     */
    public static int[] splitWord(int offset, String content) {
        if (offset < 0 || offset >= content.length() || isFeatureChar(content.charAt(offset))) {
            return new int[]{offset, offset};
        }
        boolean cjk = isCjk(content.charAt(offset));
        int start = offset;
        while (start > 0 && sameWord(content.charAt(start - 1), cjk)) {
            start--;
        }
        int end = offset + 1;
        while (end < content.length() && sameWord(content.charAt(end), cjk)) {
            end++;
        }
        return new int[]{start, end};
    }

    private static boolean sameWord(char c, boolean cjk) {
        return !isFeatureChar(c) && isCjk(c) == cjk && (cjk || Character.isLetterOrDigit(c) || c == '-');
    }

    private static boolean isCjk(char c) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        return b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || b == Character.UnicodeBlock.HIRAGANA
                || b == Character.UnicodeBlock.KATAKANA;
    }
}
