package com.quavivik.framework.automaticupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The upgrade prompt: a title, a message and one button (type 1, confirm only) or two (type 2,
 * confirm and cancel). Confirm reports id 2457, cancel -1.
 */
public class HJDialog {

    public static final int ID_CONFIRM = 2457;
    public static final int ID_CANCEL = -1;

    /** Told which button was tapped. */
    public interface OnButtonClickListener {
        void onButtonClick(int id);
    }

    private final AlertDialog dialog;

    public HJDialog(Context context, int type, final OnButtonClickListener listener, String title, String message,
                    String confirm, String cancel) {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        b.setPositiveButton(confirm, null);
        if (type == 2) {
            b.setNegativeButton(cancel, null);
        }
        dialog = b.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The buttons report without closing the dialog; the listener decides.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.onButtonClick(ID_CONFIRM));
                if (dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> listener.onButtonClick(ID_CANCEL));
                }
            }
        });
    }

    /** A persistent dialog is not closed by Back or by a tap outside it. */
    public void setPersistent(boolean persistent) {
        dialog.setCancelable(!persistent);
        dialog.setCanceledOnTouchOutside(!persistent);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
