package o;

/** Text to draw on the whiteboard: line breaks and other control characters dropped, the ends trimmed. */
public final class TextFilter {
    private TextFilter() {
    }

    public static String filter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isISOControl(c)) {
                out.append(c);
            }
        }
        return out.toString().trim();
    }
}
