/*
 * Shows a study plan result card. setSchedule keeps the tracking key and schedule and fills
 * lessons per week, per day and in total from the schedule's result, choosing one of two labels
 * for the total. Tapping the detail button logs an event under the tracking key and opens the
 * schedule's summary URL. Each of these steps is skipped on its own when its value is missing, so
 * a tap before setSchedule does nothing.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.ClassPreInfoBean;

import o.DialogTracker;
import o.FreeClassLauncher;
import butterknife.OnClick;

public class SetPlanResultCardView {
    private Context context;
    private View view;
    @Bind(R.id.lesson_per_week_text)
    TextView lessonPerWeekText;
    @Bind(R.id.lesson_per_day_text)
    TextView lessonPerDayText;
    @Bind(R.id.total_text)
    TextView totalLessonText;
    @Bind(R.id.total_lesson_label)
    TextView totalLessonLabel;
    private ClassPreInfoBean.Schedule schedule;
    private String trackingKey;

    public SetPlanResultCardView(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.widget_set_plan_result_card_view, null);
        ButterKnife.bind(this, view);
    }

    @OnClick({R.id.detail_btn})
    void clickDetail() {
        if (!TextUtils.isEmpty(trackingKey)) {
            DialogTracker.trackEvent("dialog_plandetailcard", trackingKey);
        }
        // A tap can still be tracked yet open nothing when the schedule or its URL is absent.
        if(schedule != null && !TextUtils.isEmpty(schedule.scheduleSummaryUrl)) {
            FreeClassLauncher.openUrl(context, schedule.scheduleSummaryUrl);
        }
    }

    public SetPlanResultCardView setSchedule(String trackingKey, ClassPreInfoBean.Schedule schedule) {
        this.schedule = schedule;
        this.trackingKey = trackingKey;
        // A null schedule or result leaves the layout's texts in place, while the stored key and
        // schedule are still replaced.
        if (schedule != null && schedule.result != null) {
            lessonPerWeekText.setText(schedule.result.daysPerWeek);
            lessonPerDayText.setText(schedule.result.dailyLessonCount);
            totalLessonText.setText(schedule.result.totalLessonCount);
            // isPriority true selects the required-lesson label; false selects the plain total
            // label.
            totalLessonLabel.setText((schedule.result.isPriority) ? context.getString(R.string.intelligence_task_study_plan_label_total_required_lesson) : context.getString(R.string.intelligence_task_study_plan_label_total_lesson));
        }
        return this;
    }

    public View getView() {
        return view;
    }
}
