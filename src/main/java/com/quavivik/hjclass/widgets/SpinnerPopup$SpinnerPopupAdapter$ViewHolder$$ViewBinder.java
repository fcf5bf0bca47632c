/*
 * Binds a row ViewHolder's textView field to the view with id textview in the row;
 * findRequiredView fails with an error naming the field if that view is missing, and unbind sets
 * the field back to null.
 */
package com.quavivik.hjclass.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class SpinnerPopup$SpinnerPopupAdapter$ViewHolder$$ViewBinder<T extends SpinnerPopup.SpinnerPopupAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview, "field 'textView'");
    target.textView = finder.castView(view, R.id.textview, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
