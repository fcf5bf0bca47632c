/*
 * A vertical list row for one recommended spoken task. setData reads the task's sourceTaskExist,
 * hasReserve and hasLearned flags to choose which of the notice header, title row, item row and
 * embedded SpokenTaskItem are shown. setOnItemClickListener sends ignore and reserve taps, and the
 * embedded item's taps, to one OnSpokenItemClickListener. The ignore and reserve handlers read the
 * task field when tapped, so they report the task setData stored last, and the two methods may be
 * called in either order.
 */
package com.quavivik.hjclass.spoken.classes.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;

import o.OnSpokenItemClickListener;

public class SpokenRecommendItem extends LinearLayout {

    private TextView lessonNameView;
    private TextView accordingView;
    private TextView ignoreView;
    private TextView reserveView;

    private RelativeLayout titleContainer;
    private View titleLayout;
    private View itemLayout;

    private SpokenTaskItem taskView;

    /**
     * Last non-null task given to setData; read by the ignore and reserve handlers at click time,
     * and null until setData first receives a task.
     */
    private SpokenTaskResponseModel.SpokenTask task;

    public SpokenRecommendItem(Context context) {
        super(context);
        initViews(context);
    }

    public SpokenRecommendItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);

        // Inflating with this as root attaches the layout, so ll is this view itself and each
        // lookup below searches the inflated children.
        View ll = LayoutInflater.from(context).inflate(R.layout.layout_spoken_recommend_item, this);

        lessonNameView = (TextView) ll.findViewById(R.id.tv_lesson_name_spoken_recommend);
        accordingView = (TextView) ll.findViewById(R.id.tv_according_spoken_recommend);
        ignoreView = (TextView) ll.findViewById(R.id.tv_ignore_spoken_recommend);
        reserveView = (TextView) ll.findViewById(R.id.tv_reserve_spoken_recommend);

        titleContainer = (RelativeLayout) ll.findViewById(R.id.rl_title_container_spoken_recommend);
        titleLayout = ll.findViewById(R.id.ll_lesson_spoken_recommend_title);
        itemLayout = ll.findViewById(R.id.ll_lesson_spoken_recommend_item);

        taskView = (SpokenTaskItem) ll.findViewById(R.id.sti_spoken_recommend);
    }

    public void setData(SpokenTaskResponseModel.SpokenTask st) {
        // A null task leaves every view and the stored task unchanged.
        if (st == null) {
            return;
        }

        task = st;

        // The notice header is hidden only when the source task exists and nothing is reserved;
        // e.g. sourceTaskExist false shows it whatever hasReserve is, with sourceTaskName filled
        // into the notice format string.
        if (st.sourceTaskExist
                && !st.hasReserve) {
            titleContainer.setVisibility(GONE);
        } else {
            titleContainer.setVisibility(VISIBLE);
            final String noticeFormat =
                    getContext().getString(R.string.spoken_class_task_recommend_notice);
            String notice = String.format(noticeFormat, st.sourceTaskName);
            accordingView.setText(notice);
        }
        // The Boolean tag repeats the header condition above: it is true exactly when
        // titleContainer was set to GONE.
        setTag(st.sourceTaskExist && !st.hasReserve);

        final String taskNameFormat =
                getContext().getString(R.string.spoken_class_task_recommend_title_prefix);
        String taskName = String.format(taskNameFormat, st.taskName);
        lessonNameView.setText(taskName);

        // Three display cases: reserved shows only taskView; not reserved but learned shows the
        // title row and taskView; neither shows the title row and the item row. taskView receives
        // data only in the cases where it is visible.
        if (st.hasReserve) {
            titleLayout.setVisibility(GONE);
            itemLayout.setVisibility(GONE);

            taskView.setVisibility(VISIBLE);
            taskView.setData(st);
        } else {
            titleLayout.setVisibility(VISIBLE);

            if (st.hasLearned) {
                itemLayout.setVisibility(GONE);

                taskView.setVisibility(VISIBLE);
                taskView.setData(st);
            } else {
                itemLayout.setVisibility(VISIBLE);
                taskView.setVisibility(GONE);
            }
        }
    }

    /**
     * A null listener returns early and leaves any handlers set earlier in place.
     */
    public void setOnItemClickListener(final OnSpokenItemClickListener listener) {
        if (listener == null) {
            return;
        }

        ignoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIgnoreClick(task);
            }
        });
        reserveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReserveClick(task);
            }
        });

        // The same listener goes to the embedded item, so its taps reach the caller directly.
        taskView.setOnItemClickListener(listener);
    }

}
