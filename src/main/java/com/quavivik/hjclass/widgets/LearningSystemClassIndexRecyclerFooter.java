package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.FinishedTaskClassMatesEntity;
import com.quavivik.hjclass.model.LearningSystemClassTaskAssembleModel;
import com.quavivik.hjclass.model.LearningSystemTaskBean;

/**
 * The list footer of the smart-class home: the class's validity line, and when there are no tasks
 * to list the reason (failed to load: tap to retry; the day's tasks done, with the classmates who
 * finished and a new batch to ask for; none; class not begun).
 */
public class LearningSystemClassIndexRecyclerFooter extends LinearLayout {

    private final View loadFailed;
    private final View empty;
    private final TextView emptyText;
    private final TextView finishedMates;
    private final View moreTasks;
    private final View notBegin;
    private final TextView validDate;

    public LearningSystemClassIndexRecyclerFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.learning_system_class_index_footer, this, true);
        loadFailed = findViewById(R.id.ll_classindex_task_get_fail_container);
        empty = findViewById(R.id.ll_classindex_bottom_empty);
        emptyText = (TextView) findViewById(R.id.tv_classindex_bottom_empty);
        finishedMates = (TextView) findViewById(R.id.tv_classindex_finished_mates);
        moreTasks = findViewById(R.id.ll_get_more_task);
        notBegin = findViewById(R.id.tv_classindex_footer_not_begin);
        validDate = (TextView) findViewById(R.id.tv_classindex_valid_date);
    }

    public void setBtnClickListener(OnClickListener listener) {
        loadFailed.setOnClickListener(listener);
        findViewById(R.id.rl_classindex_bottom_none).setOnClickListener(listener);
        moreTasks.setOnClickListener(listener);
    }

    /** The class's valid days and the days until it ends. */
    public void setArguments(int classValidDate, long graduateDay) {
        validDate.setText(getContext().getString(R.string.lessonhome_valid_date, classValidDate, (int) Math.max(0, graduateDay)));
    }

    public void showClassNotBegin() {
        show(notBegin);
    }

    public void showLoadFailed() {
        setVisibility(VISIBLE);
        show(loadFailed);
    }

    /** No task listed: the day's batch was done and submitted (a new one may be asked for), or there is none. */
    public void showEmpty(LearningSystemClassTaskAssembleModel model) {
        show(empty);
        LearningSystemTaskBean bean = model.getTaskBean();
        boolean done = bean != null && (bean.isAllFinish() || bean.isSubmit());
        emptyText.setText(done ? R.string.lessonhome_tasks_done : R.string.lessonhome_no_task);
        moreTasks.setVisibility(done ? VISIBLE : GONE);
        FinishedTaskClassMatesEntity mates = model.getFinishedTaskClassMatesEntity();
        int count = mates != null && mates.content != null ? mates.content.finished_count : 0;
        finishedMates.setText(getContext().getString(R.string.lessonhome_finished_mates, count));
    }

    private void show(View state) {
        for (View v : new View[]{loadFailed, empty, notBegin}) {
            v.setVisibility(v == state ? VISIBLE : GONE);
        }
    }
}
