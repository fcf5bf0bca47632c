/*
 * Names the preference keys used by the account code and wraps one of them, the first-use flag, in
 * two static helpers. Both helpers reach storage through PreferenceHelper with the application
 * context from EnvironmentProvider. The flag reads as true until setIsFirstUseAppSessionFinished
 * has stored false.
 */
package com.quavivik.account;

import com.quavivik.common.preference.PreferenceHelper;

import common.EnvironmentProvider;

public class Prefs {
    public final static String PREF_USERINFO = "userinfo";
    /**
     * Unlike the neighbouring constants, this holds null rather than a key string.
     */
    public final static String PREF_DEFAULT_USERINFO = null;
    public final static String PREF_ACCOUNT = "account";
    public final static String PREF_EXPIRE_IN = "expire_in";
    public final static String PREF_PASSWORD = "password";
    public final static String PREF_IS_REGISTER = "is_register";
    public final static String PREF_SMS_CODE = "sms_code";
    public final static String PREF_AUTH_TYPE = "auth_type";
    public final static String PREF_THIRD_PARTY = "third_party";
    public final static String PREF_USER_NAME_LIST = "user_name_list";
    public final static String PREF_THIRD_PART_ACCESS_TOKEN = "third_part_access_token";
    public final static String PREF_IS_REAL_NAME_SET = "isRealNameSet";
    public final static String PREF_OPEN_ID = "open_id";
    public final static String PREF_SEND_TYPE = "send_type";
    /**
     * The constant's name and the key string it holds differ, so any code that reads the stored
     * preferences by raw key must use the string value.
     */
    public final static String PREF_IS_HUJIANGE_ACCOUNT_LOGIN = "is_quavivik_account_login";
    public final static String PREF_PREVIOUS_USER_NAME = "previous_user_name";
    public final static String PREF_PREVIOUS_USER_ID = "previous_user_id";
    public final static String PREF_PREVIOUS_USER_PASSWORD = "previous_user_password";

    public final static String AVATAR_TIME_STAMP = "avatar_time_stamp";
    /**
     * 判断是否设置过登录密码
     */
    public final static String PREF_IS_HAS_SET_PASSWORD = "isSetPassword";
    public final static String PREF_IS_HAS_PAY_PASSWORD = "isHasPayPassword";
    public final static String LAST_LOGIN_TYPE = "last_login_type";
    public final static String PREF_SOURCE = "source";
    public final static String PREF_LOGIN_TYPE = "login_type";
    public final static String PREF_IS_FIRST_USE_APP = "is_first_use_app";

    /**
     * The default of true means a key that was never written, as on a fresh install, reports a
     * first-use session.
     */
    public static boolean isFirstUseAppSession() {
        return PreferenceHelper.from(EnvironmentProvider.getInstance().getContext()).getBoolean
                (PREF_IS_FIRST_USE_APP, true);
    }

    /**
     * 设置首次使用session结束
     */
    public static void setIsFirstUseAppSessionFinished() {
        // Stores false under the same key. No method here writes true back, so after this call
        // isFirstUseAppSession keeps returning false.
        PreferenceHelper.from(EnvironmentProvider.getInstance().getContext()).putBoolean
                (PREF_IS_FIRST_USE_APP, false);
    }
}
