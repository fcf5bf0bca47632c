/*
 * Looks up the bottom bar's two row layouts and three buttons in the given source and stores them
 * on the target. Each button's tap calls the matching click method on the target through a
 * debouncing listener. unbind sets all five fields back to null.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


public class PreTestBottomBar$$ViewBinder<T extends com.quavivik.hjclass.taskmodule.widget.PreTestBottomBar> implements ButterKnife.ViewBinder<T> {
  @Override
  public void unbind(T target) {
    target.twoBtnLayout = null;
    target.oneBtnLayout = null;
    target.skipBtn = null;
    target.testBtn = null;
    target.setPlanBtn = null;
  }

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each button so that it can be stored in its field and also given its
    // listener.
    View view;
    target.twoBtnLayout = (View) finder.findRequiredView(source, R.id.two_btn_layout, "field 'twoBtnLayout'");
    target.oneBtnLayout = (View) finder.findRequiredView(source, R.id.one_btn_layout, "field 'oneBtnLayout'");
    // findRequiredView throws when the id is absent, and the description names both the field and
    // the method that depends on it.
    view = (View) finder.findRequiredView(source, R.id.skip_btn, "field 'skipBtn' and method 'clickSkipTestAndSetPlan'");
    target.skipBtn = view;
    // Taps arrive through DebouncingOnClickListener.doClick, not a plain onClick, before the target
    // method runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickSkipTestAndSetPlan();
      }
    });
    // Follows the same pattern as the skip button, calling clickDoTest.
    view = (View) finder.findRequiredView(source, R.id.test_btn, "field 'testBtn' and method 'clickDoTest'");
    target.testBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickDoTest();
      }
    });
    // Follows the same pattern again, calling clickSetPlan.
    view = (View) finder.findRequiredView(source, R.id.set_plan_btn, "field 'setPlanBtn' and method 'clickSetPlan'");
    target.setPlanBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickSetPlan();
      }
    });
  }
}
