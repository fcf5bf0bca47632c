/*
 * Shows and dismisses the scene's two failure dialogs and keeps at most one of each kind, since
 * every show first dismisses the previous dialog of that kind. Neither dialog is cancelable, so
 * each closes only through its buttons' listeners or the dismiss methods.
 */
package common;

import android.app.Activity;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.CommonDialog;

/** The multi-sentence scene's audio dialogs: download failed (retry or skip) and play failed (skip). */
public class DialogManager {

    private CommonDialog downloadFailedDialog;
    private CommonDialog playFailedDialog;

    public void showDownloadFailedDialog(Activity activity, View.OnClickListener retry, View.OnClickListener skip) {
        // A finishing or missing activity gets no dialog, and any previous dialog is left as it
        // is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDownloadFailedDialog();
        downloadFailedDialog = new CommonDialog(activity);
        downloadFailedDialog.setMessage(R.string.spoken_scene_download_failed);
        downloadFailedDialog.setCancelText(R.string.spoken_scene_skip);
        downloadFailedDialog.setConfirmText(R.string.spoken_scene_retry);
        downloadFailedDialog.setCancelClickListener(skip);
        downloadFailedDialog.setConfirmClickListener(retry);
        downloadFailedDialog.setCancelable(false);
        downloadFailedDialog.show();
    }

    public void dismissDownloadFailedDialog() {
        if (downloadFailedDialog != null && downloadFailedDialog.isShowing()) {
            downloadFailedDialog.dismiss();
        }
        // The reference is dropped even when the dialog was not showing, so the next show always
        // builds a new dialog.
        downloadFailedDialog = null;
    }

    public void showPlayFailedDialog(Activity activity, View.OnClickListener skip) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissPlayFailedDialog();
        playFailedDialog = new CommonDialog(activity);
        playFailedDialog.setMessage(R.string.spoken_scene_play_failed);
        // Single-button mode: the confirm button carries skip, and no retry is offered.
        playFailedDialog.setSingleButtonMode();
        playFailedDialog.setConfirmText(R.string.spoken_scene_skip);
        playFailedDialog.setConfirmClickListener(skip);
        playFailedDialog.setCancelable(false);
        playFailedDialog.show();
    }

    public void dismissPlayFailedDialog() {
        if (playFailedDialog != null && playFailedDialog.isShowing()) {
            playFailedDialog.dismiss();
        }
        playFailedDialog = null;
    }
}
