/*
 * Binds one lesson model per row and rebuilds its task rows on each bind. A row without a live
 * lesson shows its courseware lesson's name, tag, and either its download percent or its finished
 * state, and a tap hands it to the LessonItemHandler. A live lesson row adds one child row per
 * study task part, toggles their visibility on tap, and tells the expand listener when it unfolds.
 */
package com.quavivik.hjclass.spoken.lesson.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenBaseAndInterestLessonModel;
import com.quavivik.hjclass.model.SpokenLiveLesson;
import com.quavivik.hjclass.model.SpokenOCSLesson;

import common.LessonItemHandler;

/**
 * One lesson of the spoken lesson list. A courseware lesson opens at a tap; a live lesson unfolds
 * into its study tasks (courseware, the live lesson itself, practice), each opening at a tap. A
 * delayed class books no live lesson.
 */
public class LessonItemViewHolder extends RecyclerView.ViewHolder {

    /** Told when a row unfolds, with its position. */
    public interface OnItemExpandListener {
        void onItemExpand(int position);
    }

    private final TextView nameView;
    private final TextView tagView;
    private final TextView stateView;
    private final LinearLayout tasksView;
    private final LessonItemHandler handler;
    private final OnItemExpandListener expandListener;
    private final boolean isDelayClass;
    /**
     * The model that was bound last; bind compares it by reference to tell a refresh of the same
     * lesson from a recycled row.
     */
    private SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData boundData;

    public LessonItemViewHolder(View itemView, LessonItemHandler handler, OnItemExpandListener expandListener, boolean isDelayClass) {
        super(itemView);
        this.handler = handler;
        this.expandListener = expandListener;
        this.isDelayClass = isDelayClass;
        nameView = (TextView) itemView.findViewById(R.id.tv_name_spoken_lesson);
        tagView = (TextView) itemView.findViewById(R.id.tv_tag_spoken_lesson);
        stateView = (TextView) itemView.findViewById(R.id.tv_state_spoken_lesson);
        tasksView = (LinearLayout) itemView.findViewById(R.id.ll_tasks_spoken_lesson);
    }

    public void bind(final SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData data) {
        // A row stays unfolded only when the very same model object is bound again while open, as
        // happens when LessonListAdapter updates download progress in place and redraws; a
        // different model always starts folded.
        boolean keepOpen = data == boundData && tasksView.getVisibility() == View.VISIBLE;
        boundData = data;
        // Old task rows are removed first, because a recycled holder still carries the rows of its
        // previous lesson.
        tasksView.removeAllViews();
        tasksView.setVisibility(keepOpen ? View.VISIBLE : View.GONE);
        if (!data.isLiveLesson()) {
            final SpokenOCSLesson lesson = data.ocsLesson;
            nameView.setText(lesson == null ? "" : lesson.lessonName);
            showTag(lesson == null ? null : lesson.interestTagName);
            // The download percent shows only when it is strictly between 0 and 100: 35 shows the
            // downloading text with 35, while 0 or 100 falls back to finished or unfinished,
            // depending on isFinish.
            if (lesson != null && lesson.downloadProgress > 0 && lesson.downloadProgress < 100) {
                stateView.setText(itemView.getResources().getString(R.string.experience_lesson_downloading, lesson.downloadProgress));
            } else {
                stateView.setText(lesson != null && lesson.isFinish ? R.string.spoken_lesson_finished : R.string.spoken_lesson_unfinished);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap goes to the handler even when the lesson is null, with a null lesson
                    // id.
                    handler.openLesson(lesson, false, lesson == null ? null : lesson.lessonId, true, "Hitalk成人_课程列表");
                }
            });
            return;
        }
        final SpokenBaseAndInterestLessonModel.SpokenBaseAndInterestLesson live = data.liveLesson;
        nameView.setText(live.lessonName);
        showTag(live.interestTagName);
        // All finished takes precedence over current, and anything else counts as unfinished.
        stateView.setText(live.isAllFinished ? R.string.spoken_lesson_finished
                : live.isInCurrentTask ? R.string.spoken_lesson_current : R.string.spoken_lesson_unfinished);
        if (live.studyTasks != null) {
            for (SpokenBaseAndInterestLessonModel.SpokenLessonItem task : live.studyTasks) {
                addTask(task);
            }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the task rows, and only the unfold is reported. The position sent
                // is the adapter position at that moment, which RecyclerView gives as NO_POSITION
                // while the row has no place in the adapter.
                boolean expand = tasksView.getVisibility() != View.VISIBLE;
                tasksView.setVisibility(expand ? View.VISIBLE : View.GONE);
                if (expand && expandListener != null) {
                    expandListener.onItemExpand(getAdapterPosition());
                }
            }
        });
    }

    private void showTag(String tag) {
        tagView.setText(tag);
        tagView.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
    }

    private void addTask(final SpokenBaseAndInterestLessonModel.SpokenLessonItem task) {
        // Each part the task has adds its own row, always in the order courseware, live lesson,
        // practice, so a task with all three parts adds three rows.
        if (task.ocsLesson != null) {
            addRow(itemView.getResources().getString(R.string.spoken_lesson_task_ocs, task.ocsLesson.lessonName), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.openLesson(task.ocsLesson, false, task.ocsLesson.lessonId, true, "Hitalk成人_课程列表");
                }
            });
        }
        if (task.liveLesson != null) {
            final SpokenLiveLesson live = task.liveLesson;
            // A live task opens when it has a reservation id or the class is not delayed; a
            // delayed class with no reservation gets a row with no listener.
            boolean canOpen = !TextUtils.isEmpty(live.reservationId) || !isDelayClass;
            addRow(itemView.getResources().getString(R.string.spoken_lesson_task_live, live.lessonName), canOpen ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.openLive(live);
                }
            } : null);
        }
        if (task.consolidationObject != null) {
            addRow(itemView.getResources().getString(R.string.spoken_lesson_task_practice), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.openPractice(task.consolidationObject, true, true);
                }
            });
        }
    }

    private void addRow(String text, View.OnClickListener listener) {
        // Inflated without attaching so the layout params come from tasksView, then added
        // explicitly.
        TextView row = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_spoken_lesson_task, tasksView, false);
        row.setText(text);
        row.setOnClickListener(listener);
        // A row with no listener is disabled, which is how a live task that cannot open is shown.
        row.setEnabled(listener != null);
        tasksView.addView(row);
    }

    public static LessonItemViewHolder create(ViewGroup parent, LessonItemHandler handler, OnItemExpandListener listener, boolean isDelayClass) {
        return new LessonItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spoken_lesson, parent, false),
                handler, listener, isDelayClass);
    }
}
