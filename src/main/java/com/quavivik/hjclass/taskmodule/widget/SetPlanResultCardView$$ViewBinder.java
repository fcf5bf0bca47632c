/*
 * Binds SetPlanResultCardView's four text fields from the source view and attaches a click
 * listener on the detail button that calls clickDetail. The button is not stored as a field, so
 * unbind only nulls the four text references.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


public class SetPlanResultCardView$$ViewBinder<T extends SetPlanResultCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lesson_per_week_text, "field 'lessonPerWeekText'");
    target.lessonPerWeekText = finder.castView(view, R.id.lesson_per_week_text, "field 'lessonPerWeekText'");
    view = finder.findRequiredView(source, R.id.lesson_per_day_text, "field 'lessonPerDayText'");
    target.lessonPerDayText = finder.castView(view, R.id.lesson_per_day_text, "field 'lessonPerDayText'");
    view = finder.findRequiredView(source, R.id.total_text, "field 'totalLessonText'");
    target.totalLessonText = finder.castView(view, R.id.total_text, "field 'totalLessonText'");
    view = finder.findRequiredView(source, R.id.total_lesson_label, "field 'totalLessonLabel'");
    target.totalLessonLabel = finder.castView(view, R.id.total_lesson_label, "field 'totalLessonLabel'");
    // A failed lookup throws, with the description naming the missing member; here it names the
    // method, because detail_btn has no field.
    view = finder.findRequiredView(source, R.id.detail_btn, "method 'clickDetail'");
    // DebouncingOnClickListener drops taps that arrive before the previous one has finished
    // dispatching, so clickDetail runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickDetail();
      }
    });
  }

  @Override public void unbind(T target) {
    target.lessonPerWeekText = null;
    target.lessonPerDayText = null;
    target.totalLessonText = null;
    target.totalLessonLabel = null;
  }
}
