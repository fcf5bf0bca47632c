package common;

/** How the live room opens its web pages: through the sign-in redirect (oauth) of the web host, or directly (the default). */
public final class BrowserConfig {
    private static final BrowserConfig INSTANCE = new BrowserConfig();
    private volatile boolean oauthRedirect;

    private BrowserConfig() {
    }

    public static BrowserConfig getInstance() {
        return INSTANCE;
    }

    public boolean isOAuthRedirectEnabled() {
        return oauthRedirect;
    }

    public void setOAuthRedirectEnabled(boolean enabled) {
        oauthRedirect = enabled;
    }
}
