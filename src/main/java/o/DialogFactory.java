package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** The live screens' dialogs. */
public final class DialogFactory {
    private DialogFactory() {
    }

    /** A message with a confirm and a cancel button; null when the activity is gone. */
    public static Dialog showConfirmDialog(Activity activity, String message, String positive, String negative,
                                           final DialogButtonListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onPositive();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onNegative();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** A message with a confirm and a cancel button (as showConfirmDialog). */
    public static Dialog createDialog(Activity activity, String message, String positive, String negative,
                                      DialogButtonListener listener) {
        return showConfirmDialog(activity, message, positive, negative, listener);
    }

    /** A message with one button (as create). */
    public static Dialog createSimpleDialog(Activity activity, String message, String positive, DialogButtonListener listener) {
        return create(activity, message, positive, listener);
    }

    /** A waiting dialog with its message (none: no text); null when the activity is gone. */
    public static Dialog createLoadingDialog(Activity activity, String message, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /** A titled message with one button; null when the activity is gone. */
    public static Dialog create(Activity activity, String title, String message, String positive, DialogButtonListener listener) {
        Dialog dialog = create(activity, message, positive, listener);
        if (dialog != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    /** A message with one button; null when the activity is gone. */
    public static Dialog create(Activity activity, String message, String positive, final DialogButtonListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) listener.onPositive();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
