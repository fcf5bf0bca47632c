/*
 * Binds the five view fields of QuestionAnswerV2Activity to views looked up by id in the given
 * source, and clears them again on unbind. Each lookup is required, so a missing id fails with the
 * quoted field description. Fields typed as plain View are assigned directly, and the typed ones
 * go through castView.
 */
package com.quavivik.hjclass.activity.question;

import android.view.View;

import com.quavivik.hjclass.R;

public class QuestionAnswerV2Activity$$ViewBinder<T extends com.quavivik.hjclass.activity.question.QuestionAnswerV2Activity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(butterknife.ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_submit_qa, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit_qa, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.ll_edit_widget_container_qa, "field 'editWidgetContainer'");
    target.editWidgetContainer = view;
    view = finder.findRequiredView(source, R.id.et_edit_qa, "field 'editView'");
    target.editView = finder.castView(view, R.id.et_edit_qa, "field 'editView'");
    view = finder.findRequiredView(source, R.id.rl_web_container_qa, "field 'webViewContainer'");
    target.webViewContainer = view;
    view = finder.findRequiredView(source, R.id.top_bar_qa, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.top_bar_qa, "field 'topBar'");
  }

  /**
   * Nulls every field that bind set, so the activity stops holding the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.btnSubmit = null;
    target.editWidgetContainer = null;
    target.editView = null;
    target.webViewContainer = null;
    target.topBar = null;
  }
}
