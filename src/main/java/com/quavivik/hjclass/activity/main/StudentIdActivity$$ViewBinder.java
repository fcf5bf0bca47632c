/*
 * Binds the popup placeholder and the content container into StudentIdActivity's fields and sends
 * back-button clicks to onBackClick. unbind nulls the two fields.
 */
package com.quavivik.hjclass.activity.main;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

import butterknife.internal.DebouncingOnClickListener;

public class StudentIdActivity$$ViewBinder<T extends StudentIdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.popupPlaceHolder = finder.castView(finder.findRequiredView(source, R.id.fl_pop_up_placeholder_student_id, "field 'popupPlaceHolder'"), R.id.fl_pop_up_placeholder_student_id, "field 'popupPlaceHolder'");
    target.container = finder.findRequiredView(source, R.id.rl_container_student_id, "field 'container'");
    View view;
    // The back button is looked up only to attach its listener; no field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ib_back_student_id, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.popupPlaceHolder = null;
    target.container = null;
  }
}
