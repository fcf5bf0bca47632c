package com.quavivik.hjclass.activity.lesson;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


/**
 * Wires the back button to onBackClick through DebouncingOnClickListener. unbind is empty because no
 * view is stored on the target.
 */
public class BatchDownloadActivity$$ViewBinder<T extends BatchDownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back_batch_download, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
