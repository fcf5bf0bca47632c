package com.quavivik.account.social;

/** The outcome of a third-party or one-key login. */
public interface OnSocialLoginListener {
    void onSuccess(SocialLoginInfo info);

    void onFail(String message);

    void onCancel();
}
