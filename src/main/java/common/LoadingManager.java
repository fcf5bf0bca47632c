/*
 * Keeps at most one progress dialog in a single shared field. show first dismisses and forgets any
 * earlier dialog, then opens a new indeterminate, cancelable one with a fixed message. isShowing
 * and dismiss read and clear that same field.
 */
package common;

import android.app.Activity;
import android.app.ProgressDialog;

/** One modal "loading" dialog at a time, shown over an activity. */
public class LoadingManager {

    private static final LoadingManager INSTANCE = new LoadingManager();
    private ProgressDialog dialog;

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        dismiss();
        // Any previous dialog is already gone here, so a null or finishing activity leaves no
        // dialog at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = ProgressDialog.show(activity, null, "加载中…", true, true);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
