package common;

import android.app.ProgressDialog;
import android.content.Context;

/** The progress bar of a long operation on lessons (deleting downloads): done/total. */
public class OperationDialog extends ProgressDialog {

    public OperationDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    public static OperationDialog create(Context context) {
        return new OperationDialog(context);
    }
}
