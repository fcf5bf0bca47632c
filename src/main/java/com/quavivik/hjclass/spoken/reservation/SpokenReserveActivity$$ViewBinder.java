/*
 * Binds the reservation screen's views into SpokenReserveActivity and clears them again. bind
 * resolves each view id against the source, casts it to the field's declared type and writes it
 * straight into the activity's package-visible fields. unbind nulls the same fields, so it is
 * meant to follow a bind on the same target.
 */
package com.quavivik.hjclass.spoken.reservation;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.spoken.classes.view.SpokenReserveWeekCalendarView;
import com.quavivik.widget.CommonLoadingWidget;

/**
 * Looks up each annotated field by its view id. findRequiredView is used for every field, so a
 * layout lacking any of these ids fails at bind time. loadingView takes its id from com.quavivik.R
 * and the others from com.quavivik.hjclass.R, matching the activity's annotations.
 */
public class SpokenReserveActivity$$ViewBinder<T extends SpokenReserveActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every field follows the same two steps: findRequiredView locates the view, then castView
   * converts it to the field's type; the quoted field name is passed so a failure can report which
   * field it concerns.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spoken_reserve_back, "field 'spokenReserveBack'");
    target.spokenReserveBack = finder.castView(view, R.id.spoken_reserve_back, "field 'spokenReserveBack'");
    view = finder.findRequiredView(source, R.id.spoken_reserve_points, "field 'spokenReservePoints'");
    target.spokenReservePoints = finder.castView(view, R.id.spoken_reserve_points, "field 'spokenReservePoints'");
    view = finder.findRequiredView(source, R.id.spoken_reserve_name, "field 'spokenReserveName'");
    target.spokenReserveName = finder.castView(view, R.id.spoken_reserve_name, "field 'spokenReserveName'");
    view = finder.findRequiredView(source, R.id.spoken_reserve_before_week, "field 'spokenReserveBeforeWeek'");
    target.spokenReserveBeforeWeek = finder.castView(view, R.id.spoken_reserve_before_week, "field 'spokenReserveBeforeWeek'");
    view = finder.findRequiredView(source, R.id.spoken_reserve_next_week, "field 'spokenReserveNextWeek'");
    target.spokenReserveNextWeek = finder.castView(view, R.id.spoken_reserve_next_week, "field 'spokenReserveNextWeek'");
    view = finder.findRequiredView(source, R.id.spoken_reserve_date, "field 'spokenReserveDate'");
    target.spokenReserveDate = finder.castView(view, R.id.spoken_reserve_date, "field 'spokenReserveDate'");
    view = finder.findRequiredView(source, R.id.spoken_reserve_calendar, "field 'spokenReserveCalendar'");
    target.spokenReserveCalendar = finder.castView(view, R.id.spoken_reserve_calendar, "field 'spokenReserveCalendar'");
    view = finder.findRequiredView(source, R.id.spoken_reserve_list, "field 'spokenReserveList'");
    target.spokenReserveList = finder.castView(view, R.id.spoken_reserve_list, "field 'spokenReserveList'");
    view = finder.findRequiredView(source, com.quavivik.R.id.loadingView, "field 'loadingView'");
    target.loadingView = finder.castView(view, com.quavivik.R.id.loadingView, "field 'loadingView'");
  }

  /**
   * Clears exactly the nine fields that bind sets, so the activity keeps no view references after
   * unbinding; any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.spokenReserveBack = null;
    target.spokenReservePoints = null;
    target.spokenReserveName = null;
    target.spokenReserveBeforeWeek = null;
    target.spokenReserveNextWeek = null;
    target.spokenReserveDate = null;
    target.spokenReserveCalendar = null;
    target.spokenReserveList = null;
    target.loadingView = null;
  }
}
