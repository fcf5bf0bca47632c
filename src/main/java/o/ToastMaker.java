/*
 * Builds and shows toasts for the chat and live screens with the context as passed. The make-style
 * methods only build a toast for the caller to show, while show, showText, showToast and
 * showInfoToast display it at once with the short duration.
 */
package o;

import android.content.Context;
import android.widget.Toast;

/** Toasts of the chat and live screens. */
public class ToastMaker {
    /**
     * Several methods here share one body: makeText, make and makeToast build from text, makeText
     * and makeTextById from a string resource.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast make(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeTextById(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /** Shows the text at once. */
    public static Toast makeToast(Context context, CharSequence text) {
        return show(context, text);
    }

    /** Shows the string at once. */
    public static Toast makeToast(Context context, int resId) {
        return show(context, resId);
    }

    public static Toast show(Context context, CharSequence text) {
        // Returns the toast already shown, so the caller may cancel it early.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public static Toast show(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        showText(context, text);
    }

    /** A toast that tells of a change done. */
    public static void showInfoToast(Context context, String text) {
        // Same as showText, with no different look or duration.
        showText(context, text);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
