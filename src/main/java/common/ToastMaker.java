/*
 * Shows a short toast with whichever context and text it is given.
 */
package common;

import android.content.Context;
import android.widget.Toast;

/** Short toasts. */
public final class ToastMaker {
    private ToastMaker() {
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
