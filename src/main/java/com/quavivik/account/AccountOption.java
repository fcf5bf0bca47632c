package com.quavivik.account;

/** Settings for the sign-in pages: where they were opened from and how they are shown. */
public class AccountOption {

    private final String source;
    private final boolean supportFullScreen;
    private final boolean internationalization;

    private AccountOption(AccountOptionBuilder builder) {
        source = builder.source;
        supportFullScreen = builder.supportFullScreen;
        internationalization = builder.internationalization;
    }

    public String getSource() {
        return source;
    }

    public boolean isSupportFullScreen() {
        return supportFullScreen;
    }

    public boolean isInternationalization() {
        return internationalization;
    }

    /** Third-party and one-key sign-in entries: all offered unless the passport settings say otherwise. */
    public boolean isQQVisible() {
        return true;
    }

    public boolean isWeChatVisible() {
        return true;
    }

    public boolean isWeiboVisible() {
        return true;
    }

    public boolean isHuaWeiVisible() {
        return true;
    }

    public boolean isOnekeyVisible() {
        return true;
    }

    public static class AccountOptionBuilder {
        private String source;
        private boolean supportFullScreen;
        private boolean internationalization;

        public AccountOptionBuilder() {
        }

        public AccountOptionBuilder(AccountOption option) {
            if (option != null) {
                source = option.source;
                supportFullScreen = option.supportFullScreen;
                internationalization = option.internationalization;
            }
        }

        public AccountOptionBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public AccountOptionBuilder setSupportFullScreen(boolean supportFullScreen) {
            this.supportFullScreen = supportFullScreen;
            return this;
        }

        public AccountOptionBuilder setInternationalization(boolean internationalization) {
            this.internationalization = internationalization;
            return this;
        }

        public AccountOption build() {
            return new AccountOption(this);
        }
    }
}
