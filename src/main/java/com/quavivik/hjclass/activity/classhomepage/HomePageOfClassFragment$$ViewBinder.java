/*
 * Binds the views of HomePageOfClassFragment for ButterKnife. bind looks up each required view by
 * id in the source, casts it to the field's type where the field is not a plain View, and stores
 * it on the target. The unit expand button and the two teacher satisfaction buttons also get a
 * debouncing click listener that forwards to target.onClick. unbind nulls the same fields again.
 */
package com.quavivik.hjclass.activity.classhomepage;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


/**
 * The type parameter lets this binder fill the fields of any subclass of the fragment.
 */
public class HomePageOfClassFragment$$ViewBinder<T extends HomePageOfClassFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so a layout that lacks any of these ids makes binding fail.
    // The quoted description is only used to name the field in that failure's message.
    view = finder.findRequiredView(source, R.id.class_homepage_appbar, "field 'class_homepage_appbar'");
    target.class_homepage_appbar = finder.castView(view, R.id.class_homepage_appbar, "field 'class_homepage_appbar'");
    view = finder.findRequiredView(source, R.id.class_homepage_headerview, "field 'classHomepageHeaderview'");
    target.classHomepageHeaderview = finder.castView(view, R.id.class_homepage_headerview, "field 'classHomepageHeaderview'");
    view = finder.findRequiredView(source, R.id.unit_viewpager, "field 'unitViewPager'");
    target.unitViewPager = finder.castView(view, R.id.unit_viewpager, "field 'unitViewPager'");
    view = finder.findRequiredView(source, R.id.home_page_unit_tab, "field 'homePageUnitTab'");
    // This field is declared as a plain View, so the view is stored without castView.
    target.homePageUnitTab = view;
    view = finder.findRequiredView(source, R.id.home_page_unit_tab_indicator, "field 'homePageUnitTabIndicator'");
    target.homePageUnitTabIndicator = finder.castView(view, R.id.home_page_unit_tab_indicator, "field 'homePageUnitTabIndicator'");
    // The description names both the field and the method because this view also gets a click
    // listener below.
    view = finder.findRequiredView(source, R.id.home_page_unit_expand, "field 'homePageUnitExpand' and method 'onClick'");
    target.homePageUnitExpand = finder.castView(view, R.id.home_page_unit_expand, "field 'homePageUnitExpand'");
    // The listener is attached to the local view while it still holds the expand button. It must
    // come before the variable is reused for the next id. DebouncingOnClickListener drops repeat
    // clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Each listener here forwards to the same onClick, which tells the buttons apart by view
        // id.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.homepage_devider, "field 'devider'");
    target.devider = view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingWidget'");
    target.loadingWidget = finder.castView(view, R.id.loading_view, "field 'loadingWidget'");
    view = finder.findRequiredView(source, R.id.homepage_lesson_reserve_remind, "field 'homepage_lesson_reserve_remind'");
    target.homepage_lesson_reserve_remind = finder.castView(view, R.id.homepage_lesson_reserve_remind, "field 'homepage_lesson_reserve_remind'");
    view = finder.findRequiredView(source, R.id.homepage_btn_goto_reserve, "field 'homepage_btn_goto_reserve'");
    target.homepage_btn_goto_reserve = finder.castView(view, R.id.homepage_btn_goto_reserve, "field 'homepage_btn_goto_reserve'");
    view = finder.findRequiredView(source, R.id.homepage_lesson_reserve_tip, "field 'homepage_lesson_reserve_tip'");
    target.homepage_lesson_reserve_tip = finder.castView(view, R.id.homepage_lesson_reserve_tip, "field 'homepage_lesson_reserve_tip'");
    view = finder.findRequiredView(source, R.id.ll_homepage_bottom_living_class_state, "field 'll_homepage_bottom_living_class_state'");
    target.ll_homepage_bottom_living_class_state = finder.castView(view, R.id.ll_homepage_bottom_living_class_state, "field 'll_homepage_bottom_living_class_state'");
    view = finder.findRequiredView(source, R.id.tv_homepage_bottom_living_class_state, "field 'tv_homepage_bottom_living_class_state'");
    target.tv_homepage_bottom_living_class_state = finder.castView(view, R.id.tv_homepage_bottom_living_class_state, "field 'tv_homepage_bottom_living_class_state'");
    view = finder.findRequiredView(source, R.id.view_homepage_shadow, "field 'view_homepage_shadow'");
    target.view_homepage_shadow = view;
    view = finder.findRequiredView(source, R.id.teacher_satisfaction_view, "field 'teacherSatisfactionView'");
    target.teacherSatisfactionView = view;
    view = finder.findRequiredView(source, R.id.btn_teacher_satisfaction_entrance, "field 'teacherSatisfactionEntranceBtn' and method 'onClick'");
    target.teacherSatisfactionEntranceBtn = finder.castView(view, R.id.btn_teacher_satisfaction_entrance, "field 'teacherSatisfactionEntranceBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_teacher_satisfaction_close, "field 'teacherSatisfactionCloseBtn' and method 'onClick'");
    target.teacherSatisfactionCloseBtn = finder.castView(view, R.id.btn_teacher_satisfaction_close, "field 'teacherSatisfactionCloseBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are cleared. Click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.class_homepage_appbar = null;
    target.classHomepageHeaderview = null;
    target.unitViewPager = null;
    target.homePageUnitTab = null;
    target.homePageUnitTabIndicator = null;
    target.homePageUnitExpand = null;
    target.devider = null;
    target.loadingWidget = null;
    target.homepage_lesson_reserve_remind = null;
    target.homepage_btn_goto_reserve = null;
    target.homepage_lesson_reserve_tip = null;
    target.ll_homepage_bottom_living_class_state = null;
    target.tv_homepage_bottom_living_class_state = null;
    target.view_homepage_shadow = null;
    target.teacherSatisfactionView = null;
    target.teacherSatisfactionEntranceBtn = null;
    target.teacherSatisfactionCloseBtn = null;
  }
}
