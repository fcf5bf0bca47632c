package com.quavivik.account;

/** The skin of the sign-in pages: a theme (style resource) that they apply when they open; 0 keeps their own. */
public final class AccountTheme {

    private static int sThemeId;

    private AccountTheme() {
    }

    public static void loadTheme(int themeId) {
        sThemeId = themeId;
    }

    public static int getThemeId() {
        return sThemeId;
    }
}
