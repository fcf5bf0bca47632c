package o;

import java.util.Locale;

/** The language the app shows (the system's), as "zh", "en", … */
public final class LanguageProvider {
    private static final LanguageProvider INSTANCE = new LanguageProvider();

    public static LanguageProvider getInstance() {
        return INSTANCE;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
