/*
 * Builds one alert dialog up front with a message and an OK button that only dismisses it.
 */
package core;

import android.app.Activity;
import android.app.AlertDialog;

import com.zenrevan.R;

/** Tells the user that the lesson is finished. */
public class CompleteDialog {
    private final AlertDialog dialog;

    public CompleteDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.zenrevan_complete_tip)
                .setPositiveButton(R.string.zenrevan_ok, null)
                .create();
    }

    public void showDialog() {
        // Calls made while it is already up do nothing.
        if (!dialog.isShowing()) dialog.show();
    }
}
