/*
 * Shows a horizontal progress bar whose maximum is 100, so updateProgress takes a percent. Because
 * it is not cancelable, Back does not close it, and the code that shows it must dismiss it.
 */
package com.quavivik.framework.automaticupdate;

import android.app.ProgressDialog;
import android.content.Context;

/** The download progress of the new version, 0-100. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setTitle("正在下载新版本");
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
        setCancelable(false);
    }

    public void updateProgress(int progress) {
        setProgress(progress);
    }
}
