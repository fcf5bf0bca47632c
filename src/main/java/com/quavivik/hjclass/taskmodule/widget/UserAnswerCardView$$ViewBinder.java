/*
 * Binds UserAnswerCardView's single text field to content_text in the source view, failing if it
 * is absent; unbind drops that reference.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class UserAnswerCardView$$ViewBinder<T extends UserAnswerCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_text, "field 'contentText'");
    target.contentText = finder.castView(view, R.id.content_text, "field 'contentText'");
  }

  @Override public void unbind(T target) {
    target.contentText = null;
  }
}
