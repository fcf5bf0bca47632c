package com.quavivik.account;

import android.content.Context;

/** The account SDK's face to the app. */
public interface IAccount {
    AccountOption getAccountOption();

    void setSupportCDNLogin(boolean supportCDNLogin);

    void startSecureSettingActivity(Context context, boolean isBindPhoneVisible, boolean isPasswordVisible);
}
