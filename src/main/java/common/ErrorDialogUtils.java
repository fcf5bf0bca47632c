/*
 * Shows a one-button dialog whose message carries the refusal code; OK only dismisses it.
 */
package common;

import android.app.Activity;
import android.view.View;

import com.quavivik.hjclass.R;

/** The dialog that tells why a lesson may not be downloaded (the server's refusal code). */
public final class ErrorDialogUtils {
    private ErrorDialogUtils() {
    }

    public static void showErrorDialog(Activity activity, int errorCode) {
        // A null or finishing activity gets no dialog, so nothing is shown on a window that is
        // going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setMessage(activity.getString(R.string.download_auth_refused, errorCode));
        dialog.setPositiveButton(activity.getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
