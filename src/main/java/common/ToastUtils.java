/*
 * Short toasts by text or string resource, either with a given context or with the application's.
 * The show overloads all end in show(Context, String), while the makeText helpers only build a
 * toast for the caller to show.
 */
package common;

import android.content.Context;
import android.widget.Toast;

import com.quavivik.hjclass.MainApplication;

/** Short toasts, from any screen or with the application's context. */
public class ToastUtils {

    public static void show(String text) {
        show(MainApplication.getContext(), text);
    }

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void show(int resId) {
        // The call goes show(int) to showToast(int) to show(application context, resId), then to
        // show(Context, String) once the resource is resolved to text.
        showToast(resId);
    }

    public static void showToast(int resId) {
        show(MainApplication.getContext(), resId);
    }

    /** A toast at a place on the screen with its text and background pictures (resources). */
    public static Toast makeCustomToast(Context context, int gravity, int xOffset, int yOffset, int textRes, int backgroundRes, int duration) {
        Toast toast = Toast.makeText(context, textRes, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        android.widget.TextView text = new android.widget.TextView(context);
        text.setText(textRes);
        text.setTextColor(android.graphics.Color.WHITE);
        text.setBackgroundResource(backgroundRes);
        // The padding is 12 dp across and 6 dp top and bottom; at density 2.0 that is 24 px and 12
        // px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        // The plain text view replaces the toast's standard layout, so the text shown is the one
        // set on this view.
        toast.setView(text);
        return toast;
    }

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static void showMessage(int resId) {
        showToast(resId);
    }

    public static Toast makeText(String text, int duration) {
        return Toast.makeText(MainApplication.getContext(), text, duration);
    }
}
