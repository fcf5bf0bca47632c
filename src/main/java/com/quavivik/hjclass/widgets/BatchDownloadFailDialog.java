package com.quavivik.hjclass.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import java.util.List;

import o.LessonDownloadManager;

/** Lists the lessons of a batch download that could not be downloaded, each with its reason. */
public class BatchDownloadFailDialog extends Dialog {
    private final List<LessonDownloadManager.DownloadResult.FailedLesson> failedLessons;

    public BatchDownloadFailDialog(Context context, List<LessonDownloadManager.DownloadResult.FailedLesson> failedLessons) {
        super(context);
        this.failedLessons = failedLessons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_batch_download_fail);
        StringBuilder text = new StringBuilder();
        for (LessonDownloadManager.DownloadResult.FailedLesson lesson : failedLessons) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(lesson.lessonName != null ? lesson.lessonName : lesson.lessonId);
            if (lesson.reason != null) {
                text.append("：").append(lesson.reason);
            }
        }
        ((TextView) findViewById(R.id.tv_batch_download_fail_list)).setText(text);
    }
}
