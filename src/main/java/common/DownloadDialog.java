package common;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinning wait while lessons are added to, or taken off, the download queue. */
public class DownloadDialog extends ProgressDialog {

    public DownloadDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(false);
    }

    public static DownloadDialog create(Context context) {
        return new DownloadDialog(context);
    }
}
