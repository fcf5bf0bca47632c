/*
 * Static helper around the JVerification one-key phone-number login library. initOnekey starts the
 * library and records whether the current network allows verification. isCanOnekeyLogin and
 * preLoginForOneKey check the library state before doing any work. login shows the library's auth
 * page with a custom layout and turns its result codes into OnSocialLoginListener calls. Failures
 * at each stage are reported as analytics events through AccountBIHelper. The only shared state is
 * the static network flag, which is written by the init callback.
 */
package com.quavivik.account;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.quavivik.account.bi.AccountBIHelper;
import com.quavivik.account.social.OnSocialLoginListener;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.utils.AppUtils;

public class OnekeyLoginHelper {

    public static final String TAG = "onekey";
    /**
     * Written only in the init callback, so it reads false until the library reports back;
     * isCanOnekeyLogin re-checks the library directly instead of reading this flag.
     */
    private static boolean networkCanOnekeyLogin = false;

    public static void initOnekey(final Application application) {

        Log.e(TAG, "JVerificationInterface init");
        JVerificationInterface.setDebugMode(true);
        //初始化sdk,app启动后，任何一个页面只要调用一次即可
        JVerificationInterface.init(application, new RequestCallback<String>() {
            @Override
            public void onResult(int i, String s) {
                // Only code 8000 is logged as success; any other code is sent as an
                // onekey_init_fail event carrying the code and message.
                if (i == 8000) {
                    Log.e(TAG, "JVerificationInterface init succ");
                } else {
                    Log.e(TAG, "JVerificationInterface init fail" + ", code=" + i + ", msg=" + s);
                    AccountBIHelper.getInstance().buildEvent(application, "onekey_init_fail")
                            .addExtData("code", String.valueOf(i))
                            .addExtData("msg", s)
                            .commit();
                }
                // The network check runs after either outcome, so the flag is refreshed even when
                // init fails.
                networkCanOnekeyLogin = JVerificationInterface.checkVerifyEnable(application);
            }
        });

    }

    public static boolean isCanOnekeyLogin(final Context context) {

        if (context == null) {
            return false;
        }

        // The verify-enable check runs before the init check. Each failure logs an
        // onekey_can_login event with a different msg, so the event shows which check stopped
        // one-key login.
        if (!JVerificationInterface.checkVerifyEnable(context)) {

            Log.e(TAG, "isCanOnekeyLogin->> network can not available");
            AccountBIHelper.getInstance().buildEvent(context, "onekey_can_login")
                    .addExtData("msg", "checkVerifyEnable fail")
                    .commit();
            return false;
        }

        if (!JVerificationInterface.isInitSuccess()) {
            Log.e(TAG, "isCanOnekeyLogin->> JVerificationInterface init fail");
            AccountBIHelper.getInstance().buildEvent(context, "onekey_can_login")
                    .addExtData("msg", "JVerificationInterface init fail")
                    .commit();
            return false;
        }
        return true;
    }

    public static void preLoginForOneKey(final Context context) {

        if (context == null) {
            return;
        }

        // Prefetching is skipped entirely until the library has initialised successfully.
        if (!JVerificationInterface.isInitSuccess()) {
            Log.e(TAG, "prelogin JVerificationInterface init fail");
            return;
        }

        // Prefetching is skipped only for a logged-in non-guest user; guests and logged-out users
        // still prefetch.
        if (AccountManager.instance().isLogin()
                && !AccountManager.instance().getUserInfo().isGuest()) {
            Log.e(TAG, "prelogin is login");
            return;
        }

        JVerificationInterface.preLogin(context, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String message) {

                // Only code 7000 is logged as success; other codes emit onekey_pre_login_fail with
                // the code and message.
                if (code == 7000) {
                    Log.e(TAG, "prelogin succ");
                } else {
                    Log.e(TAG, "prelogin fail, msg: " + message);
                    AccountBIHelper.getInstance().buildEvent(context, "onekey_pre_login_fail")
                            .addExtData("code", String.valueOf(code))
                            .addExtData("msg", message)
                            .commit();
                }
            }
        });
    }

    public static void closeOnekeyLoginAuth() {
        JVerificationInterface.dismissLoginAuthActivity();
    }

    public static boolean isNetworkCanOnekeyLogin() {
        return networkCanOnekeyLogin;
    }

    /**
     * Builds the auth page layout: the navigation bar is hidden, and the logo, number, slogan,
     * login button and privacy line are placed at fixed offsets. A centred "other login" text view
     * is added with a top margin from AppUtils.dip2px(context, 330), and its taps go to
     * verifyUIClickCallback.
     */
    private static JVerifyUIConfig createJVerifyUIConfig(Context context, JVerifyUIClickCallback verifyUIClickCallback) {

        TextView button = new TextView(context);
        button.setText("其他方式登录");
        button.setTextSize(14);
        button.setTextColor(Color.parseColor("#989CA3"));

        RelativeLayout.LayoutParams layoutParamsCustom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsCustom.setMargins(0, AppUtils.dip2px(context, 330), 0, 0);
        layoutParamsCustom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setLayoutParams(layoutParamsCustom);

        return new JVerifyUIConfig.Builder()
                .setNavHidden(true)
                .setLogoHeight(76)
                .setLogoWidth(76)
                .setLogoOffsetY(80)
                .setNumberColor(Color.parseColor("#1D2431"))
                .setNumberSize(22)
                .setNumFieldOffsetY(175)
                .setNumberFieldHeight(30)
                .setSloganTextColor(Color.parseColor("#989CA3"))
                .setSloganTextSize(14)
                .setSloganOffsetY(210)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(18)
                .setLogBtnHeight(72)
                .setLogBtnWidth(280)
                .setLogBtnImgPath("hjclass_account_onekey_login_btn_bg")
                .setLogBtnOffsetY(247)
                .setPrivacyState(true)
                .setPrivacyTextWidth(204)
                .setPrivacyCheckboxSize(14)
                .setCheckedImgPath("account_onekey_login_checked")
                .setUncheckedImgPath("account_onekey_login_unchecked")
                .setPrivacyOffsetY(15)
                .setAppPrivacyColor(Color.parseColor("#A4A9AF"), Color.parseColor("#367EF4"))
                .setPrivacyTextCenterGravity(true)
                .setPrivacyTextSize(12)
                .setPrivacyText("登录即代表同意", "", "", " 并使用本机号码登录")
                .addCustomView(button, false, verifyUIClickCallback)
                .build();
    }

    public static boolean login(final Context context, final OnSocialLoginListener mOnSocialLoginListener, final int platformValue) {

        // When one-key login is unavailable, the listener immediately gets onFail with a fixed
        // code string and the method still returns true; the listener is used here without a null
        // check, so a non-null listener is required.
        if (!OnekeyLoginHelper.isCanOnekeyLogin(context)) {
            mOnSocialLoginListener.onFail("1000000");
            return true;
        }

        JVerifyUIClickCallback verifyUIClickCallback = new JVerifyUIClickCallback () {
            @Override
            public void onClicked(Context context, View view) {
                // A tap on the custom "other login" view is logged and then closes the auth page.
                AccountBIHelper.getInstance().buildEvent(context, "onekey_other_login_btn_click")
                        .commit();
                OnekeyLoginHelper.closeOnekeyLoginAuth();
            }
        };

        VerifyListener verifyListener = new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // Code 6000 is the success path: the returned content becomes the access token,
                // and the operator and platform value are copied into the login info.
                if (code == 6000) {
                    SocialLoginInfo socialLoginInfo = new SocialLoginInfo();
                    socialLoginInfo.accessToken = content;
                    socialLoginInfo.operator = operator;
                    try {
                        // The bundle field takes the JPUSH_APPKEY meta-data value, with "" as
                        // default; any exception here is swallowed, leaving bundle unset, and the
                        // login still proceeds.
                        socialLoginInfo.bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("JPUSH_APPKEY", "");
                    } catch (Exception e) {
                    }
                    socialLoginInfo.platformValue = platformValue;
                    if (mOnSocialLoginListener != null) {
                        Log.e(OnekeyLoginHelper.TAG, "info => operator=" + socialLoginInfo.operator + ", platformValue=" + socialLoginInfo.platformValue);
                        mOnSocialLoginListener.onSuccess(socialLoginInfo);
                    }
                    // After success, the prefetch cache is cleared and the auth page closed, so
                    // the cached prefetch result is not reused.
                    JVerificationInterface.clearPreLoginCache();
                    OnekeyLoginHelper.closeOnekeyLoginAuth();
                } else if (code == 6002) {
                    mOnSocialLoginListener.onCancel();
                } else {
                    mOnSocialLoginListener.onFail("一键登录出错("+ code +").");
                }
                if (code != 6000) {
                    AccountBIHelper.getInstance().buildEvent(context, "onekey_login_fail")
                            .addExtData("code", String.valueOf(code))
                            .commit();
                }
            }
        };

        AuthPageEventListener authPageEventListener = new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                // Only auth page event cmd 8 is reported, as onekey_login_btn_click, using the
                // stored Application as its context.
                if (cmd == 8) {
                    AccountBIHelper.getInstance().buildEvent(HJAccountSDK.getInstance()
                            .getApplication(), "onekey_login_btn_click")
                            .commit();
                }
            }
        };

        // The custom UI config is applied before loginAuth so the page opens with this layout.
        JVerificationInterface.setCustomUIWithConfig(createJVerifyUIConfig(context, verifyUIClickCallback));

        // The result arrives asynchronously through verifyListener; returning true only means the
        // auth request was issued.
        JVerificationInterface.loginAuth(context, false, verifyListener, authPageEventListener);
        return true;
    }
}
