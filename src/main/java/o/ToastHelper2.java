package o;

import android.content.Context;
import android.widget.Toast;

/** Toasts of the live service. */
public class ToastHelper2 {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeTextFromRes(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
