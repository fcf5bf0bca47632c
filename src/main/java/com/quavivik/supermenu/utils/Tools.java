/*
 * Static helpers for the popup views. They check whether the dictionary app is installed, and
 * launch it, open a word in it or download it. They also store int flags in SharedPreferences,
 * build a confirm/cancel AlertDialog, map language codes to radio button ids and back, read
 * connectivity and screen size, and debounce clicks through one static timestamp. The download
 * link depends on the host app's package name. The language mapping knows only en, jp, fr, de and
 * es, and falls back to en.
 */
package com.quavivik.supermenu.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.quavivik.supermenu.R;

/**
 * Description: 工具类
 *
 */
public class Tools {
    public static final String LANGUAGE_CN = "cn";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_JP = "jp";
    public static final String LANGUAGE_FR = "fr";
    public static final String LANGUAGE_DE = "de";
    public static final String LANGUAGE_ES = "es";
    public static final String LANGUAGE_KR = "kr";
    public static final String LANGUAGE_UNKNOW = "unknow";

    public static final String PACKAGE_NAME_DAHUJIANG = "com.quavivik.normandy";
    public static final String PACKAGE_NAME_CICHANG = "com.hjwordgames";
    public static final String PACKAGE_NAME_RALNOTOR = "com.quavivik.ralnotor";
    public static final String PACKAGE_NAME_HUJIANGCLASS = "com.quavivik.hjclass";
    public static final String PACKAGE_NAME_XIAODI = "com.quavivik.dict";

    /**
     * dict app is installed
     *
     * @param context current context
     * @return true installed false not installed
     */
    public static boolean isInstalled(Context context) {
        // The lookup throws NameNotFoundException when the package is absent, so packageInfo stays
        // null and the method returns false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME_XIAODI, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 写入int
     *
     * @param context current context
     * @param keyFile preferences file
     * @param key key
     * @param value value
     */
    public static void write(Context context, String keyFile, String key, int value) {
        // Mode 0 is MODE_PRIVATE. apply() writes to disk in the background, so the caller does not
        // wait for the file write.
        SharedPreferences settings = context.getSharedPreferences(keyFile, 0);
        SharedPreferences.Editor preferences = settings.edit();
        preferences.putInt(key,value);
        preferences.apply();
    }

    /**
     * 读取int值
     *
     * @param context current context
     * @param keyFile preferences file
     * @param key key
     * @return value value
     */
    public static int readInt(Context context, String keyFile, String key) {
        SharedPreferences sp = context.getSharedPreferences(keyFile,0);
        // Returns -1 when the key was never written, so callers can tell "unset" from any stored
        // flag such as 1.
        return sp.getInt(key,-1);
    }

    /**
     * start dict
     *
     * @param context current context
     */
    public static void startDict(Context context) {
        // Launches one named activity of the dictionary package explicitly. If that package or
        // activity is missing, startActivity throws ActivityNotFoundException, so check
        // isInstalled first.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        ComponentName cn = new ComponentName(PACKAGE_NAME_XIAODI,"com.quavivik.dict.ui.activity.QuickWordSearchActivity");
        intent.setComponent(cn);
        context.startActivity(intent);
    }

    /**
     * 打开词典的单词详情页
     *
     * @param context current context
     * @param query word
     * @param language language
     * @param wordExt extension data
     */
    public static void startDict(Context context, String query, String language, String wordExt) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity context such as the one behind a popup.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the query is URL-encoded, after newlines become spaces and the ends are trimmed.
        // Language and wordExt go in raw, and a null wordExt is formatted by String.format as the
        // text "null". Example: query "ab\n" with language "jp" gives word=ab&type=jp.
        Uri uri = Uri.parse(String.format("hjdict://dict.quavivik.com/word_detail?word=%s&type=%s&showSearch=false&wordExt=%s",
                Uri.encode(query.replace('\n', ' ').trim()), language,wordExt));
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 下载
     *
     * @param context current context
     */
    public static void downloadDict(Context context) {
        Uri uri = Uri.parse(getDownloadUrl(context));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * 获取宽度
     * @param res current resources
     * @return screen width
     */
    public static int getScreenWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    public static void showDialog(final Context context, String title, String content, String sureBtnStr, DialogInterface.OnClickListener... onClickListeners) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.sword_AlertDialogStyle)
                .setMessage(content);
        // Pads the listener array to two slots, positive then negative. One listener becomes the
        // positive action with a null negative. None gives two nulls. Two or more are used as
        // passed.
        if (onClickListeners != null && onClickListeners.length == 1) {
            DialogInterface.OnClickListener[] realListeners = new DialogInterface.OnClickListener[2];
            realListeners[0] = onClickListeners[0];
            realListeners[1] = null;
            onClickListeners = realListeners;
        } else if (onClickListeners == null || onClickListeners.length == 0) {
            DialogInterface.OnClickListener[] realListeners = new DialogInterface.OnClickListener[2];
            onClickListeners = realListeners;
        }
        // The positive button is added only when its label is non-empty. The cancel button below
        // is always added, and a null listener just closes the dialog.
        if (!TextUtils.isEmpty(sureBtnStr)) {
            builder.setPositiveButton(sureBtnStr, onClickListeners[0]);
        }
        builder.setNegativeButton("取消", onClickListeners[1]);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public static String getCurrentLang(RadioGroup rg) {
        // A null group counts as English, matching the default of getLangForId.
        if (rg == null)
            return LANGUAGE_EN;
        int id = rg.getCheckedRadioButtonId();
        return getLangForId(id);
    }

    /**
     * Any id other than the jp, fr, de or es buttons, including -1 for "nothing checked", maps to
     * en. The cn and kr codes are never returned.
     */
    public static String getLangForId(int id) {
        String language = LANGUAGE_EN;
        if (id == R.id.sword_tv_lang_jp) {
            language = LANGUAGE_JP;
        } else if (id == R.id.sword_tv_lang_fr) {
            language = LANGUAGE_FR;
        } else if (id == R.id.sword_tv_lang_de) {
            language = LANGUAGE_DE;
        } else if (id == R.id.sword_tv_lang_es) {
            language = LANGUAGE_ES;
        }
        return language;
    }

    /**
     * Inverse of getLangForId: unknown codes map to the English button. lang must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    public static int getIdForLang(String lang) {
        int id = R.id.sword_tv_lang_en;
        switch (lang) {
            case LANGUAGE_JP:
                id = R.id.sword_tv_lang_jp;
                break;
            case LANGUAGE_FR:
                id = R.id.sword_tv_lang_fr;
                break;
            case LANGUAGE_DE:
                id = R.id.sword_tv_lang_de;
                break;
            case LANGUAGE_ES:
                id = R.id.sword_tv_lang_es;
                break;
            case LANGUAGE_EN:
            default:
                break;
        }
        return id;
    }

    /**
     * Returns true only when there is an active network that is both available and connected. A
     * null context or missing service gives false.
     */
    public static boolean isNetWorkConnected(Context context) {
        if (context != null) {
            Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (service != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) service;
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
                }
            }
        }
        return false;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Shared by every caller of isFastClick, so a click in one view can mark a click in another as
     * fast.
     */
    private static long lastClickTime;

    /**
     * Example with gap 500: clicks at 1000 ms and 1300 ms return false then true. A fast click
     * does not move the timestamp, so a third click at 1600 ms (600 after 1000) returns false.
     * Math.abs also treats a clock set backwards by less than the gap as a fast click.
     */
    public static synchronized boolean isFastClick(int doubleClickGap) {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) < doubleClickGap ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String getDownloadUrl(Context context){
        // Picks a download link by the host app's own package. Any package not listed gets the
        // common link.
        String packageName = context.getPackageName();
        if (PACKAGE_NAME_CICHANG.equals(packageName)){
            return "http://downloads.example/android/hjdict2_transcichang.apk";
        } else if (PACKAGE_NAME_RALNOTOR.equals(packageName)){
            return "http://downloads.example/android/hjdict2_transcctalk.apk";
        } else if (PACKAGE_NAME_HUJIANGCLASS.equals(packageName)){
            return "http://downloads.example/android/hjdict2_transhjclass.apk";
        } else if (PACKAGE_NAME_DAHUJIANG.equals(packageName)){
            return "http://downloads.example/android/hjdict2_transnormandy.apk";
        }
        return "http://downloads.example/android/hjdict2_transcommon.apk";
    }
}
