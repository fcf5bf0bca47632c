/*
 * Stand-in for the download library's task description (com.hj.download), which can't be had:
 * one request to the app's DownloadService, a ContentValues per file with task_id, task_url,
 * file_path, task_priority, plus_info_1 (class id), plus_info_2 (lesson id), plus_info_3 (user id)
 * and target_name.
 */
package com.hj.download;

import android.content.ContentValues;

public class TaskValues {

    private ContentValues[] values = new ContentValues[0];

    public void setValues(ContentValues[] values) {
        this.values = values;
    }

    public ContentValues[] getValues() {
        return values;
    }
}
