/*
 * Binds SpinnerPopup's listView field to the view with id list_view in the source;
 * findRequiredView fails with an error naming the field if that view is absent, and unbind sets
 * the field back to null.
 */
package com.quavivik.hjclass.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class SpinnerPopup$$ViewBinder<T extends SpinnerPopup> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
