package com.quavivik.note.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner shown while a note picture is read. */
public class ImageLoadingDialog extends Dialog {
    public ImageLoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
