package com.quavivik.hjclass.activity.extension;

import android.content.Context;

import com.quavivik.hjclass.R;

/** The rules of an extension, closed with one button. */
public class LessonExtensionExplainDialog extends LessonExtensionDialog {

    public LessonExtensionExplainDialog(Context context) {
        super(context);
    }

    public void setExplainText(String text) {
        text(R.id.tv_extension_dialog_text, text);
    }
}
