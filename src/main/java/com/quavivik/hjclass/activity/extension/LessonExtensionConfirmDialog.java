/*
 * Fills the shared extension dialog layout with the lines of a confirmation. Each setter formats
 * its value into a string resource and hands it to text(), which writes the line and sets it
 * visible, so only the lines whose setters are called are made visible here.
 */
package com.quavivik.hjclass.activity.extension;

import android.content.Context;

import com.quavivik.hjclass.R;

/** Confirms an extension: the class, the new end date, the study coins, the reason and, when short, the balance. */
public class LessonExtensionConfirmDialog extends LessonExtensionDialog {

    public LessonExtensionConfirmDialog(Context context) {
        super(context);
    }

    public void setLessonName(String name) {
        text(R.id.tv_extension_dialog_name, getContext().getString(R.string.extension_dialog_name, name));
    }

    public void setTime(String date) {
        text(R.id.tv_extension_dialog_time, getContext().getString(R.string.extension_dialog_time, date));
    }

    public void setHjCurrency(String coins) {
        text(R.id.tv_extension_dialog_currency, getContext().getString(R.string.extension_dialog_currency, coins));
    }

    public void setReason(String reason) {
        text(R.id.tv_extension_dialog_reason, getContext().getString(R.string.extension_dialog_reason, reason));
    }

    /**
     * Unlike the other setters, the balance text is shown exactly as given, with no format
     * resource around it.
     */
    public void setBalance(String balance) {
        text(R.id.tv_extension_dialog_text, balance);
    }
}
