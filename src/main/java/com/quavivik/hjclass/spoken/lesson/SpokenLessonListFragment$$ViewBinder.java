/*
 * Binds the lesson list fragment's views to its package-private fields. bind looks up each
 * required view by id in source, casts it where the field is typed, and assigns it; unbind clears
 * the same four fields. The recycler view id comes from the com.quavivik R class, and the other
 * ids come from the app's own R class.
 */
package com.quavivik.hjclass.spoken.lesson;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.widget.CommonLoadingWidget;

public class SpokenLessonListFragment$$ViewBinder<T extends com.quavivik.hjclass.spoken.lesson.SpokenLessonListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails the bind if the id is missing, so every layout using this fragment
    // must contain all four ids.
    view = finder.findRequiredView(source, R.id.tip_text, "field 'tipText'");
    target.tipText = finder.castView(view, R.id.tip_text, "field 'tipText'");
    view = finder.findRequiredView(source, R.id.tip_layout, "field 'tipLayout'");
    // tipLayout is a plain View field, so no cast is needed.
    target.tipLayout = view;
    view = finder.findRequiredView(source, com.quavivik.R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, com.quavivik.R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loading_view, "field 'loadingView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields stops the fragment holding on to views after they are gone.
    target.tipText = null;
    target.tipLayout = null;
    target.recyclerView = null;
    target.loadingView = null;
  }
}
