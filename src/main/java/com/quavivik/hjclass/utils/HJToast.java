package com.quavivik.hjclass.utils;

import android.widget.Toast;

import com.quavivik.hjclass.MainApplication;

/** Short toasts on the application context. */
public final class HJToast {

    private HJToast() {
    }

    public static boolean isMainThread() {
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    public static void show(int resId) {
        Toast.makeText(MainApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void show(String text) {
        Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        show(text);
    }

    /** A toast for the given time (0 short, 1 long). */
    public static void show(String text, int duration) {
        makeText(text, duration).show();
    }

    public static Toast makeText(String text, int duration) {
        return Toast.makeText(MainApplication.getContext(), text, duration);
    }

    /** A toast on the given context (0 short, 1 long). */
    public static Toast makeText(android.content.Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showText(int resId) {
        show(resId);
    }

    public static void showMessage(int resId) {
        show(resId);
    }
}
