/*
 * Collects device and app checks used by the account SDK. It tells whether a package is installed,
 * checks the device manufacturer, decides which third-party login platforms to hide, and looks up
 * the device name, version code, a manifest key and a pixel conversion. getDisabledPlatform is the
 * main path: it combines per-app install checks, the release channel and each platform's switch
 * from isPlatformEnable, then joins the failing platforms into a comma-separated string.
 * isPlatformEnable reads the SDK's account options and PreferenceHelper values using the same
 * gating pattern as AccountUtils.isOptionEnable, but with a default of true.
 */
package com.quavivik.account.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quavivik.account.HJAccountSDK;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.common.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import common.Logger2;
import common.EnvironmentProvider;

public class AppUtils {
    /**
     * Channel value that getDisabledPlatform requires, together with checkIsHuaWeiPhone, before it
     * leaves that platform enabled.
     */
    public static final String CHANNEL_NAME_HUAWEI = "zhihuiyun";
    public static final String PACKAGE_NAME_RALNOTOR = "com.quavivik.ralnotor";
    public static final String PACKAGE_NAME_DICT = "com.quavivik.dict";
    public static final String PACKAGE_NAME_CICANG = "com.hjwordgames";
    public static final String PACKAGE_NAME_CLASS = "com.quavivik.hjclass";

    /**
     * 检查app是否存在
     * @param context
     * @param packageName
     */
    public static boolean checkAppExists(@NonNull Context context, String packageName) {
        // Empty or null names are rejected before the package manager is called.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // From API 24 the flag is MATCH_UNINSTALLED_PACKAGES, which replaced
            // GET_UNINSTALLED_PACKAGES; both also find packages that were uninstalled with their
            // data kept. Only a NameNotFoundException means absent; reaching the return means the
            // package was found.
            if (Build.VERSION.SDK_INT >= 24) {
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            } else {
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 微博客户端包名 */
    public static final String PACKAGE_NAME_WEIBO = "com.sina.weibo";
    /** 微信客户端包名 */
    public static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";
    /** qq客户端包名 */
    public static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";

    /**
     * 检查微博app是否存在,目前支持新浪微博的sso登录
     * 
     * @param context
     */
    public static boolean checkWeiboAppExists(Context context) {
        return checkAppExists(context, PACKAGE_NAME_WEIBO);
    }

    /**
     * 检查微信app是否存在
     * @param context
     */
    public static boolean checkWechtAppExists(Context context) {
        return checkAppExists(context, PACKAGE_NAME_WECHAT);
    }
    
    /**
     * 检查qq app是否存在
     * @param context
     */
    public static boolean checkQQAppExists(Context context) {
        // Always reports the app as present, so in getDisabledPlatform this platform's state
        // depends only on isPlatformEnable.
        return true;
    }
    
    /**
     * 检查一键登录app
     * @param context
     */
    public static boolean checkOnekeyAppExists(Context context) {
        // Likewise always true, so the onekey entry is decided only by isPlatformEnable.
        return true;
    }

    /**
     * 检查是否是华为手机
     * @param context
     */
    public static boolean checkIsHuaWeiPhone(Context context) {
        // A matching manufacturer string returns at once; otherwise the check looks for a
        // system-installed theme-manager package.
        if (android.os.Build.MANUFACTURER.toLowerCase().equals("huawei")) {
            return true;
        }
        try {
            // 查找华为系统自带的主题管理应用
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24, MATCH_SYSTEM_ONLY makes the lookup throw NameNotFoundException
                // unless the package is a system app, which lands in the catch and returns false.
                context.getPackageManager().getApplicationInfo("com.huawei.android.thememanager",
                                                               PackageManager.MATCH_SYSTEM_ONLY);
                return true;
            } else {
                // Older versions scan every installed package. FLAG_SYSTEM is bit 0, so the masked
                // value equals 1 exactly when the package is a system app.
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                for (PackageInfo packageInfo : packages) {
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                        if ("com.huawei.android.thememanager".equals(packageInfo.packageName)) {
                            return true;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查第三方登录平台是否开启
     * @param context
     * @param platform
     */
    public static boolean isPlatformEnable(Context context, String platform) {
        // Gating works per platform key. If the SDK option says hidden, the result is false; if it
        // says visible, the stored preference for that key decides, defaulting to true when
        // nothing is stored. Unknown keys return false.
        boolean isPlatformUsable;
        switch (platform) {
            case "qq":
                if (HJAccountSDK.getInstance().getAccountOption().isQQVisible()) {
                    isPlatformUsable = PreferenceHelper.getInstance(context).getBoolean("is_qq_register_disabled",
                                                                                        true)
                                       & HJAccountSDK.getInstance().getAccountOption().isQQVisible();
                } else {
                    isPlatformUsable = HJAccountSDK.getInstance().getAccountOption().isQQVisible();
                }
                break;
            case "wechat":
                if (HJAccountSDK.getInstance().getAccountOption().isWeChatVisible()) {
                    isPlatformUsable = PreferenceHelper.getInstance(context).getBoolean("is_weixin_register_disabled",
                                                                                        true)
                                       & HJAccountSDK.getInstance().getAccountOption().isWeChatVisible();
                } else {
                    isPlatformUsable = HJAccountSDK.getInstance().getAccountOption().isWeChatVisible();
                }
                break;
            case "weibo":
                if (HJAccountSDK.getInstance().getAccountOption().isWeiboVisible()) {
                    isPlatformUsable = PreferenceHelper.getInstance(context).getBoolean("is_weibo_register_disabled",
                                                                                        true)
                                       & HJAccountSDK.getInstance().getAccountOption().isWeiboVisible();
                } else {
                    isPlatformUsable = HJAccountSDK.getInstance().getAccountOption().isWeiboVisible();
                }
                break;
            case "huawei":
                if (HJAccountSDK.getInstance().getAccountOption().isHuaWeiVisible()) {
                    isPlatformUsable = PreferenceHelper.getInstance(context).getBoolean("is_huawei_register_disabled",
                                                                                        true)
                                       & HJAccountSDK.getInstance().getAccountOption().isHuaWeiVisible();
                } else {
                    isPlatformUsable = HJAccountSDK.getInstance().getAccountOption().isHuaWeiVisible();
                }
                break;
            case "onekey":
                if (HJAccountSDK.getInstance().getAccountOption().isOnekeyVisible()) {
                    isPlatformUsable = PreferenceHelper.getInstance(context).getBoolean("is_onekey_register_disabled",
                                                                                        true)
                                       & HJAccountSDK.getInstance().getAccountOption().isOnekeyVisible();
                } else {
                    isPlatformUsable = HJAccountSDK.getInstance().getAccountOption().isOnekeyVisible();
                }
                break;
            default:
                isPlatformUsable = false;
                break;
        }
        return isPlatformUsable;
    }

    /**
     * 获取禁用的第三方登录
     * @return 以逗号分隔的禁用平台
     */
    public static String getDisabledPlatform(Context context) {
        // Each platform is usable only if its app check passes and isPlatformEnable agrees. The &&
        // short-circuits, so the preference is not read when the app check already failed.
        boolean isQQusable = AppUtils.checkQQAppExists(context);
        String disabledPlatform = "";
        boolean isWeiboUsable = AppUtils.checkWeiboAppExists(context);
        boolean isHuawwieVisiable = false;
        // This platform needs the release channel to equal CHANNEL_NAME_HUAWEI and the device
        // check to pass before its switch is even consulted.
        if (CHANNEL_NAME_HUAWEI.equals(EnvironmentProvider.getInstance().getChannel())
            && AppUtils.checkIsHuaWeiPhone(context)) {
            isHuawwieVisiable = true;
        }
        boolean isWechatUsable = AppUtils.checkWechtAppExists(context);
        isQQusable = isQQusable && AppUtils.isPlatformEnable(context, "qq");
        isWeiboUsable = isWeiboUsable && AppUtils.isPlatformEnable(context, "weibo");
        isWechatUsable = isWechatUsable && AppUtils.isPlatformEnable(context, "wechat");
        isHuawwieVisiable = isHuawwieVisiable && AppUtils.isPlatformEnable(context, "huawei");

        // 一键登录是否开启
        boolean isOnekeyUsable = AppUtils.checkOnekeyAppExists(context)
                                 && AppUtils.isPlatformEnable(context, "onekey");

        // Disabled platforms are collected in a fixed order: wechat, weibo, qq, huawei, onekey.
        List<String> disabledPlatformList = new ArrayList<String>();
        if (!isWechatUsable) {
            disabledPlatformList.add("wechat");
        }
        if (!isWeiboUsable) {
            disabledPlatformList.add("weibo");
        }
        if (!isQQusable) {
            disabledPlatformList.add("qq");
        }
        if (!isHuawwieVisiable) {
            disabledPlatformList.add("huawei");
        }
        if (!isOnekeyUsable) {
            disabledPlatformList.add("onekey");
        }
        // Joins the entries with commas and no trailing separator. With only the first two
        // disabled the result is "wechat,weibo"; with none disabled it is an empty string.
        int size = disabledPlatformList.size();
        for (int index = 0; index < size; index++) {
            disabledPlatform += disabledPlatformList.get(index);
            if (index < size - 1) {
                disabledPlatform += ",";
            }
        }
        Logger2.log("disabledPlatform: " + disabledPlatform);

        return disabledPlatform;
    }

    public static void setInternationalization(Context context, boolean supportInternationalStr) {
        // With international strings off, the app's resource locale and the web browser SDK's
        // locale are forced to Simplified Chinese. With them on, nothing changes and the system
        // locale applies.
        if (!supportInternationalStr) {
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
            resources.updateConfiguration(configuration, displayMetrics);
            HJWebBrowserSDK.getInstance().setLocale(configuration.locale);
        }
    }

    public static String getDeviceName(Context context) {
        if (context == null) {
            return "";
        }
        String deviceName = "";
        // 判断系统版本是否为7.1 7.1开始支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Settings.Global.DEVICE_NAME exists from API 25; on older versions, or when it is
            // empty, the Bluetooth adapter name is used instead.
            deviceName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }
        // 判断是否为空
        if (TextUtils.isEmpty(deviceName)) {
            // 判断系统版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23, the Bluetooth name is read only if the BLUETOOTH permission is
                // granted; a device without an adapter keeps the empty name.
                int permission = context.checkSelfPermission("android.permission.BLUETOOTH");
                // 判断是否给app添加了蓝牙权限
                if (permission == PackageManager.PERMISSION_GRANTED && BluetoothAdapter.getDefaultAdapter() != null) {
                    deviceName = BluetoothAdapter.getDefaultAdapter().getName();
                }
            } else if (BluetoothAdapter.getDefaultAdapter() != null) {
                deviceName = BluetoothAdapter.getDefaultAdapter().getName();
            }
        }
        // Both lookups can return null, so the result is turned into an empty string.
        if (deviceName == null) {
            deviceName = "";
        }
        return deviceName;
    }

    public static int getAppVersionCode(Context context) {
        // Returns 0 for a null context or when the package lookup throws.
        if (context == null) {
            return 0;
        }
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getJpushAppkey(Context context) {
        if (context == null) {
            return "";
        }
        String appkey = "";
        try {
            // Reads the JPUSH_APPKEY entry from the application's manifest meta-data. A missing
            // key gives the default empty string. If the application has no meta-data at all,
            // metaData is null, and the catch turns that into an empty result.
            appkey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("JPUSH_APPKEY",
                                                                                                                                                "");
            return appkey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appkey;
    }

    public static int dip2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: at density 1.5, 15dp
        // is 22.5 and becomes 23 instead of 22.
        return (int) (dp * scale + 0.5f);
    }

}
