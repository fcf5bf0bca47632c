package com.quavivik.hjclass.spoken.classes.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenConsolidation;
import com.quavivik.hjclass.model.SpokenLiveLesson;
import com.quavivik.hjclass.model.SpokenOCSLesson;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;

import o.OnSpokenItemClickListener;

/**
 * One spoken task's card: its name, then its lesson, live lesson (with the reservation's time or
 * tip) and practice, each shown only when the task has it. The reserve button shows while the
 * task's live lesson is not reserved yet.
 */
public class SpokenTaskItem extends LinearLayout {

    private TextView taskNameView;
    private TextView lessonView;
    private TextView liveView;
    private TextView liveStatusView;
    private TextView practiceView;
    private View reserveButton;

    private SpokenTaskResponseModel.SpokenTask task;

    public SpokenTaskItem(Context context) {
        super(context);
        initViews(context);
    }

    public SpokenTaskItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        View ll = LayoutInflater.from(context).inflate(R.layout.layout_spoken_task_item, this);
        taskNameView = (TextView) ll.findViewById(R.id.tv_task_name_spoken_task);
        lessonView = (TextView) ll.findViewById(R.id.tv_lesson_spoken_task);
        liveView = (TextView) ll.findViewById(R.id.tv_live_spoken_task);
        liveStatusView = (TextView) ll.findViewById(R.id.tv_live_status_spoken_task);
        practiceView = (TextView) ll.findViewById(R.id.tv_practice_spoken_task);
        reserveButton = ll.findViewById(R.id.btn_reserve_spoken_task);
    }

    /** A null task is ignored and the previous content stays. */
    public void setData(SpokenTaskResponseModel.SpokenTask st) {
        if (st == null) {
            return;
        }
        task = st;
        taskNameView.setText(st.taskName);

        SpokenOCSLesson lesson = st.ocsLesson;
        lessonView.setVisibility(lesson == null ? GONE : VISIBLE);
        if (lesson != null) {
            lessonView.setText(lesson.lessonName);
        }

        SpokenLiveLesson live = st.liveLesson;
        liveView.setVisibility(live == null ? GONE : VISIBLE);
        liveStatusView.setVisibility(live == null ? GONE : VISIBLE);
        if (live != null) {
            liveView.setText(live.lessonName);
            liveStatusView.setText(st.hasReserve && live.reserveTime != null ? live.reserveTime : live.reserveStatusTip);
        }
        reserveButton.setVisibility(live != null && !st.hasReserve ? VISIBLE : GONE);

        SpokenConsolidation practice = st.consolidationObject;
        practiceView.setVisibility(practice == null ? GONE : VISIBLE);
        if (practice != null) {
            practiceView.setText(practice.tip);
        }
    }

    /** The reserve button reports the task; a null listener leaves the earlier one. */
    public void setOnItemClickListener(final OnSpokenItemClickListener listener) {
        if (listener == null) {
            return;
        }
        reserveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReserveClick(task);
            }
        });
    }

    /** Where the reserve button is on screen (x, y), or null while it is not shown. */
    public int[] getReserveBtnLocation() {
        if (reserveButton.getVisibility() != VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        reserveButton.getLocationOnScreen(location);
        return location;
    }
}
