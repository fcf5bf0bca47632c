package o;

import java.util.Locale;

/** The locale the app's texts are shown in: the configuration's first locale. */
public final class LocaleHolder {
    private static final LocaleHolder INSTANCE = new LocaleHolder();

    public static LocaleHolder getInstance() {
        return INSTANCE;
    }

    public Locale getLocale() {
        return com.quavivik.hjclass.MainApplication.getContext().getResources().getConfiguration().getLocales().get(0);
    }
}
