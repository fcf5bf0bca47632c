package com.quavivik.ralnotor.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list of choices in a dialog, with an optional title and an optional cancel button; a tap on an
 * item tells the listener its position and closes the dialog.
 */
public class HJItemDialog {

    public interface ItemDialogListener {
        void click(int position);
    }

    private final AlertDialog dialog;

    public HJItemDialog(Context context, final ItemDialogListener listener, String title, String cancelText,
                        String[] items, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                if (listener != null) {
                    listener.click(which);
                }
            }
        });
        if (title != null) {
            builder.setTitle(title);
        }
        if (showCancel) {
            builder.setNegativeButton(cancelText != null ? cancelText : "取消", null);
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
