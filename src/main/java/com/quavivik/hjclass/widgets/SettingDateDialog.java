/*
 * Shows a date picker in an alert dialog with OK and Cancel. The starting day comes from the
 * "date" argument set by newInstance, parsed as yyyy-MM-dd, and falls back to the current date
 * when that is empty or unparseable. OK hands the picked day to the Callback. The Cancel button
 * and a dialog cancel both report onCancel, and every close reports onDismiss. The callback lives
 * only in a field, while the date lives in the arguments Bundle.
 */
package com.quavivik.hjclass.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a date (the exam date), starting at the given "yyyy-MM-dd" date or today. The choice, a
 * cancel and the closing are reported to the Callback.
 */
public class SettingDateDialog extends DialogFragment {

    public interface Callback {
        void onDateSelected(Date date);

        void onDismiss();

        void onCancel();
    }

    private static final String KEY_DATE = "date";
    private Callback callback;

    /**
     * The date goes through the arguments Bundle rather than a field, so it is still there if the
     * system recreates the fragment.
     */
    public static SettingDateDialog newInstance(String date) {
        SettingDateDialog dialog = new SettingDateDialog();
        Bundle args = new Bundle();
        args.putString(KEY_DATE, date);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so it can be chained after newInstance. Each use of the callback checks for
     * null, so it may be left unset.
     */
    public SettingDateDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar start = Calendar.getInstance();
        String date = getArguments() == null ? null : getArguments().getString(KEY_DATE);
        if (!TextUtils.isEmpty(date)) {
            try {
                // A string the pattern can't read throws ParseException and leaves start at the
                // current date.
                start.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            } catch (ParseException ignored) {
                // an unreadable date starts at today
            }
        }
        final DatePicker picker = new DatePicker(getActivity());
        // Calendar months are zero-based like DatePicker's, so the values pass straight through.
        // The null listener means the choice is read only when OK is pressed.
        picker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        return new android.app.AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        // clear() drops the current clock fields, so the Date is the picked day at
                        // midnight in the default time zone rather than carrying the time of the
                        // tap.
                        picked.clear();
                        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (callback != null) {
                            callback.onDateSelected(picked.getTime());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
    }

    /**
     * Runs when the dialog itself is cancelled, as by back or a touch outside. The Cancel button
     * reports through its own listener above.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Runs on every close, so callers see onDismiss after onDateSelected or onCancel as well.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
