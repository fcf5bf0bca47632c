/*
 * Connects CalendarOfLiveClassFragment's view fields to the views in an inflated layout, and later
 * clears them. bind looks up each id with findRequiredView, casts the view to the field's type and
 * assigns it. Three of the ids also get a click listener that calls the fragment's onClick. unbind
 * nulls the same thirteen fields, so bind has to run before the fields are read.
 */
package com.quavivik.hjclass.calendar;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


/**
 * The bound T lets bind write the fragment's package-private fields directly, on the fragment or
 * on any subclass of it.
 */
public class CalendarOfLiveClassFragment$$ViewBinder<T extends CalendarOfLiveClassFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView does not return a missing view; it fails and uses the description string in
    // its error message. So every id looked up here must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.tv_month_day, "field 'mTextMonthDay'");
    // castView takes its target type from the field being assigned, so a layout view of the wrong
    // class fails here at bind time.
    target.mTextMonthDay = finder.castView(view, R.id.tv_month_day, "field 'mTextMonthDay'");
    view = finder.findRequiredView(source, R.id.tv_week, "field 'mTextWeek'");
    target.mTextWeek = finder.castView(view, R.id.tv_week, "field 'mTextWeek'");
    // tv_month and recycler_view come from com.quavivik.R, not the app's R. The ids must match the
    // ones declared on the fragment.
    view = finder.findRequiredView(source, com.quavivik.R.id.tv_month, "field 'mTextMonth'");
    target.mTextMonth = finder.castView(view, com.quavivik.R.id.tv_month, "field 'mTextMonth'");
    view = finder.findRequiredView(source, R.id.ll_current_day, "field 'mLinearLayoutGotoCurrentDay'");
    target.mLinearLayoutGotoCurrentDay = finder.castView(view, R.id.ll_current_day, "field 'mLinearLayoutGotoCurrentDay'");
    view = finder.findRequiredView(source, R.id.calendarView, "field 'mCalendarView'");
    target.mCalendarView = finder.castView(view, R.id.calendarView, "field 'mCalendarView'");
    view = finder.findRequiredView(source, R.id.rl_header, "field 'mRelativeHeader'");
    target.mRelativeHeader = finder.castView(view, R.id.rl_header, "field 'mRelativeHeader'");
    // The description names both the field and the method, because this one view is both assigned
    // to a field and given a listener.
    view = finder.findRequiredView(source, R.id.iv_right, "field 'nextMonth' and method 'onClick'");
    target.nextMonth = finder.castView(view, R.id.iv_right, "field 'nextMonth'");
    // All three clickable views forward to the single onClick, which switches on the view id.
    // DebouncingOnClickListener sits between the view and it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, and onClick picks its action from p0's id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left, "field 'preMonth' and method 'onClick'");
    target.preMonth = finder.castView(view, R.id.iv_left, "field 'preMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.calendarLayout, "field 'mCalendarLayout'");
    target.mCalendarLayout = finder.castView(view, R.id.calendarLayout, "field 'mCalendarLayout'");
    view = finder.findRequiredView(source, R.id.ll_data_select, "field 'll_data_select'");
    target.ll_data_select = finder.castView(view, R.id.ll_data_select, "field 'll_data_select'");
    view = finder.findRequiredView(source, R.id.tv_month_day_placeholder, "field 'dataTextView'");
    target.dataTextView = finder.castView(view, R.id.tv_month_day_placeholder, "field 'dataTextView'");
    view = finder.findRequiredView(source, com.quavivik.R.id.recycler_view, "field 'recycler_view'");
    target.recycler_view = finder.castView(view, com.quavivik.R.id.recycler_view, "field 'recycler_view'");
    view = finder.findRequiredView(source, R.id.rest_text, "field 'restText'");
    target.restText = finder.castView(view, R.id.rest_text, "field 'restText'");
    // tv_current_day is looked up only to attach its click listener. No field is assigned for it,
    // so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_current_day, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTextMonthDay = null;
    target.mTextWeek = null;
    target.mTextMonth = null;
    target.mLinearLayoutGotoCurrentDay = null;
    target.mCalendarView = null;
    target.mRelativeHeader = null;
    target.nextMonth = null;
    target.preMonth = null;
    target.mCalendarLayout = null;
    target.ll_data_select = null;
    target.dataTextView = null;
    target.recycler_view = null;
    target.restText = null;
  }
}
