package com.quavivik.hjclass.activity.extension;

import android.content.Context;

import com.quavivik.hjclass.R;

/** Tells that the class can't be extended any more and offers the customer service. */
public class LessonExtensionJump2CustomServiceDialog extends LessonExtensionDialog {

    public LessonExtensionJump2CustomServiceDialog(Context context) {
        super(context);
    }

    public void setJumpText(String text) {
        text(R.id.tv_extension_dialog_text, text);
    }
}
