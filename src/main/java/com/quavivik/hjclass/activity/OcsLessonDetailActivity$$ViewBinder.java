/*
 * Connects the lesson detail screen's layout views to the activity's fields and attaches its click
 * handlers, then clears those fields again in unbind. bind looks up each id in the given source
 * with findRequiredView, casts the view when the field's type is narrower than View, and stores it
 * on the target. unbind nulls the same thirteen fields, so the target holds no view references
 * afterward. bind must run after the content view is set, because every lookup is required.
 */
package com.quavivik.hjclass.activity;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


/**
 * Generated code from Butter Knife. Do not modify!
 */
public class OcsLessonDetailActivity$$ViewBinder<T extends OcsLessonDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with an error that names the quoted field when the id is absent
    // from source. A layout that drops any of these ids therefore breaks binding as soon as the
    // screen opens.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.static_tab_layout, "field 'staticTabLayout'");
    target.staticTabLayout = finder.castView(view, R.id.static_tab_layout, "field 'staticTabLayout'");
    view = finder.findRequiredView(source, R.id.tv_action, "field 'actionText'");
    target.actionText = finder.castView(view, R.id.tv_action, "field 'actionText'");
    view = finder.findRequiredView(source, R.id.action_view, "field 'actionView'");
    target.actionView = finder.castView(view, R.id.action_view, "field 'actionView'");
    // ll_action is stored as a plain View with no cast, and its listener sends taps to
    // clickPlayBtn. DebouncingOnClickListener suppresses repeated taps in quick succession, so a
    // fast double tap starts one play check.
    view = finder.findRequiredView(source, R.id.ll_action, "field 'actionLayout' and method 'clickPlayBtn'");
    target.actionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickPlayBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'coverImage'");
    target.coverImage = finder.castView(view, R.id.iv_cover, "field 'coverImage'");
    view = finder.findRequiredView(source, R.id.fl_cover, "field 'coverLayout'");
    target.coverLayout = view;
    view = finder.findRequiredView(source, R.id.ll_ocs_layout, "field 'ocsLayout'");
    target.ocsLayout = view;
    // backBtn comes from the com.quavivik R class, not the app's own.
    view = finder.findRequiredView(source, com.quavivik.R.id.iv_back, "field 'backBtn' and method 'clickBackBtn'");
    // clickBackBtn is also the click target of iv_empty_back further down, so both back buttons
    // behave the same way.
    target.backBtn = finder.castView(view, com.quavivik.R.id.iv_back, "field 'backBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickBackBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_empty_container, "field 'emptyContainer'");
    target.emptyContainer = view;
    view = finder.findRequiredView(source, R.id.tv_lesson_name, "field 'lessonNameView'");
    target.lessonNameView = finder.castView(view, R.id.tv_lesson_name, "field 'lessonNameView'");
    view = finder.findRequiredView(source, R.id.tv_ocs_size, "field 'ocsSizeView'");
    target.ocsSizeView = finder.castView(view, R.id.tv_ocs_size, "field 'ocsSizeView'");
    // iv_empty_back is bound only for its click and is never stored on the target, which is why
    // unbind has no entry for it.
    view = finder.findRequiredView(source, R.id.iv_empty_back, "method 'clickBackBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickBackBtn();
      }
    });
  }

  /**
   * unbind clears only fields. The click listeners stay on the views and still hold the captured
   * target.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.appBarLayout = null;
    target.staticTabLayout = null;
    target.actionText = null;
    target.actionView = null;
    target.actionLayout = null;
    target.coverImage = null;
    target.coverLayout = null;
    target.ocsLayout = null;
    target.backBtn = null;
    target.emptyContainer = null;
    target.lessonNameView = null;
    target.ocsSizeView = null;
  }
}
