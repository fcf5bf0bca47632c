package com.quavivik.browser.manager;

/** Puts the signed-in account into the web views' cookies, so pages know the user. */
public class BaseHJAccountHelper {

    /** Told when the account has been synced. */
    public interface SimpleCallback {
        void finish();
    }
}
