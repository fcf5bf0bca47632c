package com.quavivik.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.account.api.model.UserInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login state: the current user (kept in SharedPreferences, so it outlives the process),
 * login and logout, and the observers told of each change.
 */
public class AccountManager {

    /** Sent (as an app-wide broadcast) after a logout. */
    public static final String ACTION_LOGIN_OUT = "com.quavivik.action.action_login_out";
    /** Sent (as an app-wide broadcast) after a sign-in. */
    public static final String ACTION_LOGIN_SUCCESS = "android.app.QUAVIVIK_LOGINSUCCESSFULLY";

    private static final String PREFS = "hj_account";
    private static final String KEY_USER = "user_info";

    private static final AccountManager sInstance = new AccountManager();

    /** Told of login, logout and account changes. */
    public interface AccountObserver {
        void onLogin(UserInfo userInfo);

        void onLogout();

        void onModifyAccount(UserInfo userInfo);
    }

    /** The same callbacks, under the name some screens implement. */
    public interface AccountListener extends AccountObserver {
    }

    private final CopyOnWriteArrayList<AccountObserver> observers = new CopyOnWriteArrayList<>();
    private Context context;
    private UserInfo userInfo;
    private AccountOption temporaryAccountOption;
    private String offlinePackageName;

    private AccountManager() {
    }

    public static AccountManager instance() {
        return sInstance;
    }

    public static AccountManager getInstance() {
        return sInstance;
    }

    /** Gives the manager the application whose preferences hold the user; the stored user is read then. */
    public synchronized void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) {
            return;
        }
        context = app;
        String json = prefs().getString(KEY_USER, null);
        userInfo = json == null ? null : new Gson().fromJson(json, UserInfo.class);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized boolean isLogin() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getAccessToken());
    }

    /** The current user; an empty one (id 0, no token) when nobody is signed in. */
    public synchronized UserInfo getUserInfo() {
        return userInfo != null ? userInfo : new UserInfo();
    }

    public synchronized String getUserToken() {
        return userInfo == null || userInfo.getAccessToken() == null ? "" : userInfo.getAccessToken();
    }

    /** The current user's id as text, "0" when nobody is signed in. */
    public static String getUserId(Context ctx) {
        sInstance.init(ctx);
        return String.valueOf(sInstance.getUserInfo().getUserId());
    }

    /** Stores the user that has just signed in, tells the observers and sends {@link #ACTION_LOGIN_SUCCESS}. */
    public void login(Context ctx, UserInfo info) {
        init(ctx);
        synchronized (this) {
            userInfo = info;
            save();
        }
        for (AccountObserver o : observers) {
            o.onLogin(info);
        }
        if (context != null) {
            context.sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
        }
    }

    /** Forgets the user, tells the observers and sends {@link #ACTION_LOGIN_OUT}. */
    public void logout(Context ctx) {
        init(ctx);
        synchronized (this) {
            userInfo = null;
            save();
        }
        for (AccountObserver o : observers) {
            o.onLogout();
        }
        if (context != null) {
            context.sendBroadcast(new Intent(ACTION_LOGIN_OUT));
        }
    }

    private void save() {
        if (context == null) {
            return;
        }
        if (userInfo == null) {
            prefs().edit().remove(KEY_USER).apply();
        } else {
            prefs().edit().putString(KEY_USER, new Gson().toJson(userInfo)).apply();
        }
    }

    public void registerAccountObserver(AccountObserver observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public void unRegisterAccountObserver(AccountObserver observer) {
        observers.remove(observer);
    }

    public void addListener(AccountListener listener) {
        registerAccountObserver(listener);
    }

    public void removeListener(AccountListener listener) {
        unRegisterAccountObserver(listener);
    }

    public synchronized AccountOption getTemporaryAccountOption() {
        return temporaryAccountOption;
    }

    public synchronized void setOfflinePackageName(String name) {
        offlinePackageName = name;
    }
}
