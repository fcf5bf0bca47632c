/*
 * Binds NoviceActLayout's banner image, horizontal scroll view and item container from the
 * inflated layout, casting each to its field's type. Binding fails when an ID is missing or its
 * view has the wrong type. unbind clears all three fields.
 */
package com.quavivik.hjclass.widgets;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class NoviceActLayout$$ViewBinder<T extends com.quavivik.hjclass.widgets.NoviceActLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.banner = finder.castView(
        finder.findRequiredView(source, R.id.headerNoviceImageView, "field 'banner'"), R.id.headerNoviceImageView, "field 'banner'");
    target.scrollView = finder.castView(
        finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'");
    // The container field maps to the layout's linearLayout ID.
    target.container = finder.castView(
        finder.findRequiredView(source, R.id.linearLayout, "field 'container'"), R.id.linearLayout, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.banner = null;
    target.scrollView = null;
    target.container = null;
  }
}
