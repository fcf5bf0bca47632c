package common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** The signed-in user's download status of a lesson, and the prompt before a download. */
public final class DownloadStatusManager {
    private DownloadStatusManager() {
    }

    public interface PromptCallback {
        void onConfirm();

        void onCancel();
    }

    /** The stored download_status (DownloadService's codes), or -1 when the lesson has no download row. */
    public static int getDownloadStatus(Context context, String classId, String lessonId) {
        String status = DownloadRecord.queryDownloadRecord(context, "download_status", classId, lessonId,
                UserHelper.getUserId(context));
        return status.isEmpty() ? -1 : Integer.parseInt(status);
    }

    /** A question with cancel and the given confirm button. */
    public static void showPromptDialog(Activity activity, String message, String confirm, final PromptCallback callback) {
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setMessage(message);
        dialog.setNegativeButton(activity.getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
        dialog.setPositiveButton(confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onConfirm();
            }
        });
        dialog.show();
    }
}
