/*
 * Detects whether the device has a display notch, using vendor-specific checks chosen by
 * Build.BRAND. hasNotch returns false below API 23 or for any brand other than the three
 * constants; otherwise it dispatches to the matching private check. One check queries a system
 * feature flag. The other two load a vendor class by name through the context's class loader, find
 * a method by name and invoke it, returning false on any exception.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

import common.Logger2;

/**
 * 刘海屏判断工具，支持 OPPO、vivo、华为
 */
public class NotchScreenUtils {

    /**
     * Build.VERSION_CODES.M is API 23; below it, hasNotch reports no notch without probing.
     */
    public static final int SUPPORT_VERSION = Build.VERSION_CODES.M;// 刘海高度处理的最低版本号

    private static final String BRAND_HUAWEI = "Huawei";
    private static final String BRAND_VIVO = "vivo";
    private static final String BRAND_OPPO = "OPPO";

    /**
     * 版本不低于最低版本
     *
     * @return
     */
    public static boolean isSupportSetiing() {
        return Build.VERSION.SDK_INT >= SUPPORT_VERSION;
    }

    /**
     * 手机是否有刘海
     *
     * @param activity
     * @return
     */
    public static boolean hasNotch(Context activity) {
        //先判断android系统版本号，不低于最低版本
        boolean result = false;
        // Brand matching ignores case, so different capitalizations of the same brand still select
        // the same check.
        String brand = Build.BRAND;
        Logger2.log("NotchTool", "brand = " + brand);
        if (isSupportSetiing()) {
            if (BRAND_OPPO.equalsIgnoreCase(brand)) {
                result = hasNotchInOppo(activity);
            } else if (BRAND_VIVO.equalsIgnoreCase(brand)) {
                result = hasNotchInVivo(activity);
            } else if (BRAND_HUAWEI.equalsIgnoreCase(brand)) {
                result = hasNotchInHuawei(activity);
            }
        }

        return result;
    }


    /**
     * Check the device is notch if chip is Oppo
     * <p>
     * feature： com.oppo.feature.screen.heteromorphism
     * 方案： Get result from context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")
     */
    private static boolean hasNotchInOppo(Context context) {
        // True only when the package manager reports the vendor feature string as a system
        // feature.
        if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) { //存在
            return true;
        }
        return false;
    }

    /**
     * Check the device is notch if chip is VIVO
     * <p>
     * 方案： 通过反射调用 android.util.FtFeature 的 isFeatureSupport 方法
     */
    private static boolean hasNotchInVivo(Context context) {
        boolean result = false;

        try {
            ClassLoader classLoader = context.getClassLoader();
            // On devices without this class, loadClass throws ClassNotFoundException, which the
            // catch turns into false.
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method[] methods = ftFeature.getDeclaredMethods();
            //遍历获取class的方法name
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method notchMethod = methods[i];
                    // The first declared method whose name matches, ignoring case, is invoked with
                    // the fixed int argument. The Class object is passed as the receiver, so the
                    // call works only for a static method; otherwise it throws and the result
                    // stays false.
                    if (notchMethod.getName().equalsIgnoreCase("isFeatureSupport")) {
                        // The cast unboxes the result; a null or non-Boolean return throws, which
                        // the catch turns into false.
                        result = (boolean) notchMethod.invoke(ftFeature, 0x00000020);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Check the device is notch if chip is HUAWEI
     * <p>
     * 方案： 通过反射调用 com.huawei.android.util.HwNotchSizeUtil 的 hasNotchInScreen 方法
     */
    private static boolean hasNotchInHuawei(Context context) {
        boolean result = false;

        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method[] methods = HwNotchSizeUtil.getDeclaredMethods();
            //遍历获取class的方法name
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method notchMethod = methods[i];
                    if (notchMethod.getName().equalsIgnoreCase("hasNotchInScreen")) {
                        // Same lookup as the other reflective check, but the method is invoked
                        // with no arguments.
                        result = (boolean) notchMethod.invoke(HwNotchSizeUtil);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
