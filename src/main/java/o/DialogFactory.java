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
