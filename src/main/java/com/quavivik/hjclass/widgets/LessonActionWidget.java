package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A lesson row's action button that also knows its lesson and its place in the whole list (the
 * older lesson lists); it shows the download status as LessonListActionWidght does.
 */
public class LessonActionWidget extends LessonListActionWidght {

    public int lessonId;
    public String lessonName;
    public boolean promptEnabled;
    public boolean prompted;
    private int position;

    public LessonActionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPositionInAllList(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void updateProgress(int status, int progress) {
        setProgress(status, progress);
    }
}
