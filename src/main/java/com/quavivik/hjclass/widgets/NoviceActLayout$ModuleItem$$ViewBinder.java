/*
 * Binds a ModuleItem's image, cover and label views, and routes debounced taps on the item layout
 * to onClickItem with the tapped view. The item layout has no field, only a click handler, so
 * unbind clears the three fields and leaves the handler on the view.
 */
package com.quavivik.hjclass.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

import butterknife.internal.DebouncingOnClickListener;

public class NoviceActLayout$ModuleItem$$ViewBinder<T extends com.quavivik.hjclass.widgets.NoviceActLayout.ModuleItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.imageView = finder.castView(
        finder.findRequiredView(source, R.id.image_view, "field 'imageView'"), R.id.image_view, "field 'imageView'");
    target.coverView = finder.findRequiredView(source, R.id.cover_view, "field 'coverView'");
    target.textView = finder.castView(
        finder.findRequiredView(source, R.id.text_view, "field 'textView'"), R.id.text_view, "field 'textView'");
    View view;
    // findRequiredView still throws if item_layout is missing, even though only a method is bound
    // to it.
    view = finder.findRequiredView(source, R.id.item_layout, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.coverView = null;
    target.textView = null;
  }
}
