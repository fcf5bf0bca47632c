/*
 * Process-wide singleton runtime for the account module that holds the login key, login secret and
 * register source. Each value is cached in a field and filled lazily from application meta-data on
 * first read, unless a setter supplied it earlier. Setters ignore empty values, so a cached value
 * can be replaced but never cleared. The class also builds the registration source string from the
 * meta-data tag plus the app version, and forwards theme loading.
 */
package com.quavivik.account;

import android.app.Application;
import android.text.TextUtils;

import o.BaseRunTime;
import common.EnvironmentProvider;
import o.MetaDataReader;

/**
 * 账号系统运行时
 * 
 */
public class AccountRunTime extends BaseRunTime {
    
    /**
     * 退出登录成功Intent
     */
    public static final String ACTION_LOGOUT_SUCCESS = "com.quavivik.account.ACTION_LOGOUT_SUCCESS";

    /**
     * 保持试用身份
     */
    public static final String ACTION_KEEP_TRIAL = "com.quavivik.account.ACTION_KEEP_TRIAL";

    /**
     * 登录成功
     */
    public static final String ACTION_LOGIN_SUCCESS = "com.quavivik.account.ACTION_LOGIN_SUCCESS";
    
    /**
     * HJ_REGISTER_SOURCE Key
     */
    public static final String META_DATA_REGISTER_SOURCE = "HJ_REGISTER_SOURCE";

    /**
     * HJ_LOGIN_KEY
     */
    public static final String META_DATA_LOGIN_KEY = "HJ_LOGIN_KEY";

    /**
     * HJ_LOGIN_SECRET
     */
    public static final String META_DATA_LOGIN_SECRET = "HJ_LOGIN_SECRET";

    /**
     * BI key
     */
    public static final String META_DATA_ANS_KEY = "ANS_APPKEY";

    /**
     * BI tag
     */
    public static final String META_DATA_ANS_TAG = "ANS_TAG";

    /**
     * 找回密码Dialog中的找回密码按钮
     */
    @Deprecated
    public static final int FIND_PWD_PHONE = 100;

    /**
     * 绑定手机号
     */
    @Deprecated
    public static final int BIND_PHONE_NUM = 101;

    /**
     * 账号密码登录
     */
    @Deprecated
    public static final int LOGIN_ACCOUNT = 102;

    /**
     * 新账号注册
     */
    @Deprecated
    public static final int REGISTER_ACCOUNT = 103;

    /**
     * 单例模式
     */
    private static AccountRunTime sInstance = new AccountRunTime();

    /**
     * Cached login key; while null or empty, the next getLoginKey call reads meta-data again.
     */
    private String mHJLoginKey;

    private String mHJLoginSecret;

    private String mHJRegisterSource;

    private AccountRunTime() {
    }

    /**
     * 单例模式
     * 
     * @return 单例对象
     */
    public static AccountRunTime instance() {
        return sInstance;
    }

    /**
     * 登录使用的key值，未设置时从ApplicationMetaData中读取
     */
    public String getLoginKey() {
        // An empty cache triggers a meta-data read on every call, so when meta-data lacks the key
        // the lookup repeats until setLoginKey supplies a value.
        if (TextUtils.isEmpty(mHJLoginKey)) {
            mHJLoginKey = MetaDataReader.readMetaData(getContext(), META_DATA_LOGIN_KEY);
        }
        return mHJLoginKey;
    }

    /**
     * 设置HJ_LOGIN_KEY，如果ApplicationMetaData中没有设置HJ_LOGIN_KEY，可以在加载账号模块后使用setLoginKey设置
     */
    public void setLoginKey(String loginKey) {
        // Null or empty input is ignored, keeping whatever value was already cached or read from
        // meta-data.
        if (!TextUtils.isEmpty(loginKey)) {
            this.mHJLoginKey = loginKey;
        }
    }

    /**
     * 登录使用的secret值，未设置时从ApplicationMetaData中读取
     */
    public String getLoginSecret() {
        if (TextUtils.isEmpty(mHJLoginSecret)) {
            mHJLoginSecret = MetaDataReader.readMetaData(getContext(), META_DATA_LOGIN_SECRET);
        }
        return mHJLoginSecret;
    }

    /**
     * 设置HJ_LOGIN_SECRET，如果ApplicationMetaData中没有设置HJ_LOGIN_SECRET， 可以在加载账号模块后使用setLoginSecret设置
     */
    public void setLoginSecret(String secret) {
        if (!TextUtils.isEmpty(secret)) {
            this.mHJLoginSecret = secret;
        }
    }

    /**
     * 获取配置在ApplicationMeta下的RegisterSource source
     */
    public String getRegisterSource() {
        if (TextUtils.isEmpty(mHJRegisterSource)) {
            mHJRegisterSource = MetaDataReader.readMetaData(getContext(), META_DATA_REGISTER_SOURCE);
        }
        return mHJRegisterSource;
    }

    /**
     * 如果在ApplicationMetaData中没有设置RegisterSource，可以在加载账号模块后使用设置
     */
    public void setRegisterSource(String registerSource) {
        if (!TextUtils.isEmpty(registerSource)) {
            this.mHJRegisterSource = registerSource;
        }
    }


    /**
     * Load and unload hooks do nothing; the three cached values are filled lazily by their getters
     * instead.
     */
    @Override
    protected void onLoad(Application host) {
    }

    @Override
    protected void onUnload() {
    }

    /**
     * 加载皮肤
     */
    public void loadTheme(int themeId) {
        AccountTheme.loadTheme(themeId);
    }
    
    /**
     * 同 getRegSource
     */
    public String getAppSource() {
        return getRegSource();
    }

    /**
     * Returns "<tag>_<appVersion>"; e.g. with ANS_TAG "abc" and app version "3.2.0" it returns
     * "abc_3.2.0", and with no usable tag the fixed default prefix replaces "abc".
     */
    public String getRegSource() {
        // 以ANS_TAG（缺省时使用默认值）为前缀，拼接应用版本号
        String tag = MetaDataReader.readMetaData(getContext(), META_DATA_ANS_TAG);
        // The literal text "null" in meta-data is treated as a missing tag, so it falls through to
        // the default prefix.
        if("null".equals(tag)) {
            tag = "";
        }
        return (TextUtils.isEmpty(tag) ? "and_jituan_mrzc" : tag) + "_" + EnvironmentProvider.getInstance().getAppVersion();
    }

    /**
     * Read from meta-data on every call; unlike the login key it is never cached.
     */
    public String getBIKey() {
        return MetaDataReader.readMetaData(getContext(), META_DATA_ANS_KEY);
    }
}
