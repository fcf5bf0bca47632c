/*
 * Wraps one AlertDialog that the constructor creates. The caller sets the message, title and
 * buttons, then calls show or showDialog. Each button forwards the click to a
 * View.OnClickListener.
 */
package o;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A yes/no dialog whose buttons run the given click listeners (which dismiss it themselves). */
public class ConfirmDialog {

    private final AlertDialog dialog;

    public ConfirmDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setNegativeButton(String text, final View.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The listener receives null as its view, so it must not rely on that argument.
                listener.onClick(null);
            }
        });
    }

    public void setPositiveButton(String text, final View.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onClick(null);
            }
        });
    }

    public void setTitle(int resId) {
        dialog.setTitle(resId);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        // The resource overloads read the text through the dialog's context, then use the String
        // setters.
        setNegativeButton(dialog.getContext().getString(resId), listener);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setPositiveButton(dialog.getContext().getString(resId), listener);
    }

    public void show() {
        dialog.show();
    }

    /** Shows the dialog; cancelable: back or a tap outside closes it. */
    public void showDialog(boolean cancelable) {
        // One flag sets both behaviours: with false, neither back nor a tap outside closes the
        // dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
