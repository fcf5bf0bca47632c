package com.quavivik.account.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.account.R;

/** The one progress dialog of the account requests: shown on a screen while a request runs. */
public final class LoginLoadingDialog {

    private static final LoginLoadingDialog INSTANCE = new LoginLoadingDialog();

    private Dialog dialog;

    private LoginLoadingDialog() {
    }

    public static LoginLoadingDialog Instance() {
        return INSTANCE;
    }

    /** Shows the dialog on the screen (a dialog still open elsewhere is closed first); nothing on a closing screen. */
    public void show(Context context) {
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(40, 30, 40, 30);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.account_loading);
        root.addView(text);
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(root);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
