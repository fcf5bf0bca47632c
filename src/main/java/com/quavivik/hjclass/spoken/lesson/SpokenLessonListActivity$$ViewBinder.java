/*
 * Connects the views in a SpokenLessonListActivity layout to the activity's six view fields, and
 * later clears those fields. Each ID is looked up as a required view, so Butter Knife fails the
 * bind if the layout lacks one. Four of the views are cast to their field types, and dim and
 * errorView stay plain Views.
 */
package com.quavivik.hjclass.spoken.lesson;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class SpokenLessonListActivity$$ViewBinder<T extends com.quavivik.hjclass.spoken.lesson.SpokenLessonListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each lookup names the field, so a failed lookup reports which field
   * could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.actionBar = finder.castView((View) finder.findRequiredView(source, R.id.spinner_action_bar, "field 'actionBar'"), R.id.spinner_action_bar, "field 'actionBar'");
    target.pagerIndicator = finder.castView((View) finder.findRequiredView(source, R.id.view_pager_indicator, "field 'pagerIndicator'"), R.id.view_pager_indicator, "field 'pagerIndicator'");
    target.viewPager = finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'");
    target.loadingView = finder.castView((View) finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'"), R.id.loading_view, "field 'loadingView'");
    target.dim = (View) finder.findRequiredView(source, R.id.dim_view, "field 'dim'");
    target.errorView = (View) finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
  }

  /**
   * Clears exactly the six fields that bind sets, so the activity keeps no view references
   * afterwards. Keep the two methods in step when adding or removing a binding.
   */
  @Override public void unbind(T target) {
    target.actionBar = null;
    target.pagerIndicator = null;
    target.viewPager = null;
    target.loadingView = null;
    target.dim = null;
    target.errorView = null;
  }
}
