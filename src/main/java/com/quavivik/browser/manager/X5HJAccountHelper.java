package com.quavivik.browser.manager;

import android.content.Context;
import android.webkit.CookieManager;

import com.quavivik.account.AccountManager;

import common.ApiUrls;

/** Writes the signed-in user's token and id as cookies of the API host, then calls back. */
public class X5HJAccountHelper extends BaseHJAccountHelper {

    public static void syncAccount(Context context, SimpleCallback callback) {
        AccountManager.instance().init(context);
        CookieManager cookies = CookieManager.getInstance();
        String host = ApiUrls.host();
        cookies.setCookie(host, "token=" + AccountManager.instance().getUserToken());
        cookies.setCookie(host, "userId=" + AccountManager.instance().getUserInfo().getUserId());
        cookies.flush();
        if (callback != null) {
            callback.finish();
        }
    }
}
