/*
 * Binds WelcomeCardView's heading text and two label rows, each row as a layout view plus its text
 * view, from the source view; unbind nulls all five references.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class WelcomeCardView$$ViewBinder<T extends WelcomeCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If any of the five ids is missing from the inflated layout, findRequiredView fails before
    // the later fields are set.
    view = finder.findRequiredView(source, R.id.content_text, "field 'contextText'");
    target.contextText = finder.castView(view, R.id.content_text, "field 'contextText'");
    view = finder.findRequiredView(source, R.id.first_label_layout, "field 'firstLabelLayout'");
    // Layout views are kept as plain View with no cast, since the card only changes their
    // visibility.
    target.firstLabelLayout = view;
    view = finder.findRequiredView(source, R.id.first_label_text, "field 'firstLabelText'");
    target.firstLabelText = finder.castView(view, R.id.first_label_text, "field 'firstLabelText'");
    view = finder.findRequiredView(source, R.id.second_label_layout, "field 'secondLabelLayout'");
    target.secondLabelLayout = view;
    view = finder.findRequiredView(source, R.id.second_label_text, "field 'secondLabelText'");
    target.secondLabelText = finder.castView(view, R.id.second_label_text, "field 'secondLabelText'");
  }

  @Override public void unbind(T target) {
    target.contextText = null;
    target.firstLabelLayout = null;
    target.firstLabelText = null;
    target.secondLabelLayout = null;
    target.secondLabelText = null;
  }
}
