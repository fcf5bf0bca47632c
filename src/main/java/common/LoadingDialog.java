package common;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinner with a message, shown while a payment is confirmed. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int messageRes) {
        super(context);
        setMessage(context.getString(messageRes));
    }
}
