package com.quavivik.hjclass.activity.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.module.PullToRefreshPinnerHeaderListView;

/**
 * The legacy lesson list (LessonListPullActivity) under the name its callers start: it lays out
 * the screen and finds the views that the list's base uses, before the base sets them up.
 */
public class LessonListForCursorActivity extends LessonListPullActivity {

    /** The class's lesson list; coursewareNeverExpire is not passed on: the legacy list takes no such extra. */
    public static void start(Context context, ClassModel.ClassDetail detail, boolean coursewareNeverExpire) {
        Intent intent = new Intent(context, LessonListForCursorActivity.class);
        intent.putExtra("class_id", detail.class_id + "");
        intent.putExtra("class_short_name", detail.class_short_name);
        intent.putExtra("class_key", detail.class_key);
        intent.putExtra("class_kind", detail.class_kind + "");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lesson_list_pull);
        stickyList = (PullToRefreshPinnerHeaderListView) findViewById(R.id.lesson_list_lv);
        mDeleteImageButton = (ImageButton) findViewById(R.id.lesson_list_delete_ib);
        mSettingImageButton = (ImageButton) findViewById(R.id.lesson_list_setting_ib);
        mQuestionAnswerImageButton = (ImageButton) findViewById(R.id.lesson_list_question_ib);
        download_all_bt = (Button) findViewById(R.id.lesson_list_download_all_bt);
        super.onCreate(savedInstanceState);
    }
}
