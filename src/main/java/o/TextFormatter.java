package o;

public class TextFormatter {
    public static android.text.SpannableStringBuilder format(Object a0, java.lang.String a1) {
        return null;
    }
}
