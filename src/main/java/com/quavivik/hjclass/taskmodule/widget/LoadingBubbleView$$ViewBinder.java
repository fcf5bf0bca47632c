/*
 * Binds LoadingBubbleView's loadingBubble field to the ImageView with id loading_bubble in the
 * given source, and clears the field again on unbind.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class LoadingBubbleView$$ViewBinder<T extends com.quavivik.hjclass.taskmodule.widget.LoadingBubbleView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void unbind(T target) {
    target.loadingBubble = null;
  }

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is missing, naming the field in its message; castView
    // then checks that the view is an ImageView.
    target.loadingBubble = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.loading_bubble, "field 'loadingBubble'"), R.id.loading_bubble, "field 'loadingBubble'");
  }
}
