/*
 * Shows the courseware player's short toasts and its question dialogs. The toast methods all end
 * in show(Context, String), which uses the application context; the three dialog builders each
 * make a QuestionAlertDialog, set its message, whether it can be cancelled and its buttons, show
 * it and return it so the caller can dismiss it later.
 */
package o;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;

/** Short messages of the courseware player. */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Context context, String text) {
        // The application context is used, so the toast does not keep the calling activity alive
        // after it finishes.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    /**
     * Same as show(Context, int): the resource is resolved with the given context before the text
     * is shown.
     */
    public static void showToast(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /** A question with cancel and OK (cancelable: a tap outside or back closes it). */
    public static QuestionAlertDialog showConfirmDialog(Context context, String message, boolean cancelable,
                                                        View.OnClickListener cancel, View.OnClickListener ok) {
        QuestionAlertDialog dialog = new QuestionAlertDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Button labels come from the player's own cancel and OK strings; the caller's listeners
        // run on tap.
        dialog.setNegativeButton(context.getString(R.string.ocs_cancel), cancel);
        dialog.setPositiveButton(context.getString(R.string.ocs_ok), ok);
        dialog.show();
        return dialog;
    }

    /** A tip with one button. */
    public static QuestionAlertDialog showTipsDialog(Context context, String message, String button, View.OnClickListener listener) {
        QuestionAlertDialog dialog = new QuestionAlertDialog(context);
        dialog.setMessage(message);
        // Not cancelable, so back and a tap outside do not close it.
        dialog.setCancelable(false);
        dialog.setPositiveButton(button, listener);
        dialog.show();
        return dialog;
    }

    /** A choice between two buttons. */
    public static QuestionAlertDialog showChoiceDialog(Context context, String message, String cancelText, String confirmText,
                                                       View.OnClickListener cancel, View.OnClickListener confirm) {
        QuestionAlertDialog dialog = new QuestionAlertDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setNegativeButton(cancelText, cancel);
        dialog.setPositiveButton(confirmText, confirm);
        dialog.show();
        return dialog;
    }

    /**
     * Unlike show, these two use the context as given and do not show the toast; the caller must
     * call show().
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeTextFromRes(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
