/*
 * Holds the sign-in pages' settings in final fields that only AccountOptionBuilder can fill,
 * because the constructor is private. The constructor copies every builder field once, so a built
 * option does not change when its builder is changed later, and one builder can build several
 * options. A builder made from an existing option starts as a copy of it, so a caller can change
 * one setting and keep the rest.
 */
package com.quavivik.account;

/** Settings for the sign-in pages: where they were opened from and how they are shown. */
public class AccountOption {

    /**
     * Where the pages were opened from; null when the builder never set it.
     */
    private final String source;
    private final boolean supportFullScreen;
    private final boolean internationalization;
    /** The sign-in pages' option flags (see AccountUtils.isOptionEnable); all off unless set. */
    private final boolean trial, showCloseButton, savePassword, registerSkipInterest, mailRegisterDisabled, mobileRegisterGiveGifts, showSavePwd;

    /**
     * Takes a snapshot of the builder: each of the ten fields is read once here, so a later setter
     * call on the builder affects only options built after that call.
     */
    private AccountOption(AccountOptionBuilder builder) {
        source = builder.source;
        supportFullScreen = builder.supportFullScreen;
        internationalization = builder.internationalization;
        trial = builder.trial;
        showCloseButton = builder.showCloseButton;
        savePassword = builder.savePassword;
        registerSkipInterest = builder.registerSkipInterest;
        mailRegisterDisabled = builder.mailRegisterDisabled;
        mobileRegisterGiveGifts = builder.mobileRegisterGiveGifts;
        showSavePwd = builder.showSavePwd;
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

    /**
     * False unless setTrial(true) was called on the builder, or the builder was copied from an
     * option that had it.
     */
    public boolean isTrial() {
        return trial;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public boolean isRegisterSkipInterest() {
        return registerSkipInterest;
    }

    public boolean isMailRegisterDisabled() {
        return mailRegisterDisabled;
    }

    public boolean isMobileRegisterGiveGifts() {
        return mobileRegisterGiveGifts;
    }

    public boolean isShowSavePwd() {
        return showSavePwd;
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

    /**
     * Collects settings through chained setters: each setter stores its value and returns this
     * same builder, so a whole option can be written as one expression ending in build().
     */
    public static class AccountOptionBuilder {
        private String source;
        private boolean supportFullScreen;
        private boolean internationalization;
        private boolean trial, showCloseButton, savePassword, registerSkipInterest, mailRegisterDisabled, mobileRegisterGiveGifts, showSavePwd;

        /**
         * Starts with source null and every flag false, the state DEFAULT_ACCOUNT_OPTION is built
         * from.
         */
        public AccountOptionBuilder() {
        }

        /**
         * Copies all ten fields of the given option. A null option leaves the empty builder's
         * values, so new AccountOptionBuilder(null).build() holds the same values as a default
         * option.
         */
        public AccountOptionBuilder(AccountOption option) {
            if (option != null) {
                source = option.source;
                supportFullScreen = option.supportFullScreen;
                internationalization = option.internationalization;
                trial = option.trial;
                showCloseButton = option.showCloseButton;
                savePassword = option.savePassword;
                registerSkipInterest = option.registerSkipInterest;
                mailRegisterDisabled = option.mailRegisterDisabled;
                mobileRegisterGiveGifts = option.mobileRegisterGiveGifts;
                showSavePwd = option.showSavePwd;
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

        public AccountOptionBuilder setTrial(boolean trial) {
            this.trial = trial;
            return this;
        }

        public AccountOptionBuilder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public AccountOptionBuilder setSavePassword(boolean savePassword) {
            this.savePassword = savePassword;
            return this;
        }

        public AccountOptionBuilder setRegisterSkipInterest(boolean registerSkipInterest) {
            this.registerSkipInterest = registerSkipInterest;
            return this;
        }

        public AccountOptionBuilder setMailRegisterDisabled(boolean mailRegisterDisabled) {
            this.mailRegisterDisabled = mailRegisterDisabled;
            return this;
        }

        public AccountOptionBuilder setMobileRegisterGiveGifts(boolean mobileRegisterGiveGifts) {
            this.mobileRegisterGiveGifts = mobileRegisterGiveGifts;
            return this;
        }

        public AccountOptionBuilder setShowSavePwd(boolean showSavePwd) {
            this.showSavePwd = showSavePwd;
            return this;
        }

        /**
         * Makes a new option on each call from the builder's current values, so two calls give two
         * separate objects with the same settings.
         */
        public AccountOption build() {
            return new AccountOption(this);
        }
    }
}
