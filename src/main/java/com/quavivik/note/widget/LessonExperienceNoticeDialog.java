package com.quavivik.note.widget;

import android.content.Context;

/** Tells a learner in a trial class that a feature comes with the full class (cancel / details). */
public class LessonExperienceNoticeDialog extends ClassAlertDialogTwo {
    public LessonExperienceNoticeDialog(Context context) {
        super(context);
    }

    public void setContent(String content) {
        setMessage(content);
    }
}
