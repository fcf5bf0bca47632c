/*
 * Wires SetPlanCardView's annotated fields to views found in the source view and routes
 * test-button clicks to clickTestBtn. bind must run before the card touches its fields, and unbind
 * clears the three references.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


public class SetPlanCardView$$ViewBinder<T extends SetPlanCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The test button is looked up once and serves as both the testBtn field and the click source;
    // findRequiredView fails if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.test_btn, "field 'testBtn' and method 'clickTestBtn'");
    target.testBtn = finder.castView(view, R.id.test_btn, "field 'testBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickTestBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.content_text, "field 'contentText'");
    target.contentText = finder.castView(view, R.id.content_text, "field 'contentText'");
  }

  @Override public void unbind(T target) {
    target.testBtn = null;
    target.imageView = null;
    target.contentText = null;
  }
}
